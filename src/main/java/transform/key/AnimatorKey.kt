/*
 * String keys for animator settings, grouped by nesting. The top-level companion covers
 * single-animator setters and descriptive fields, AnimatorSetKey covers set composition, and
 * BuilderKey covers ordering links between nodes.
 */
package transform.key

class AnimatorKey {
    companion object : BaseKey {
        const val _ID = "id"
        const val PROPERTY_NAME = "propertyName"
        /**
         * The value is "method", not a setter name, unlike the SET_* keys.
         */
        const val ANIMATOR_METHOD = "method"
        const val ANIMATOR_VALUES = "values"
        const val SET_DURATION = "setDuration"
        const val SET_START_DELAY = "setStartDelay"
        const val SET_REPEAT_COUNT = "setRepeatCount"
        const val SET_REPEAT_MODE = "setRepeatMode"
        const val SET_CURRENT_PLAY_TIME = "setCurrentPlayTime"
        const val SET_CURRENT_FRACTION = "setCurrentFraction"
        const val SET_INTERPOLATOR = "setInterpolator"
        const val START = "start"
        const val TARGET_VIEW_ID = "targetViewId"
    }

    /**
     * Each nested class has its own BaseKey companion, so these keys are reached as
     * AnimatorKey.AnimatorSetKey.ANIMATORS.
     */
    class AnimatorSetKey {
        companion object : BaseKey {
            const val BUILDER_INFO = "builder_info"
            const val ANIMATORS = "animators"
            const val PLAY_TOGETHER = "playTogether"
            const val PLAY_SEQUENTIALLY = "playSequentially"
        }
    }

    class BuilderKey {
        companion object : BaseKey {
            /**
             * The with, before and after values match the AnimatorSet.Builder method names.
             */
            const val NODE = "node"
            const val WITH = "with"
            const val BEFORE = "before"
            const val AFTER = "after"
            /**
             * This value is snake_case, like "builder_info", not camelCase.
             */
            const val AFTER_DELAY = "after_delay"
        }
    }

}
