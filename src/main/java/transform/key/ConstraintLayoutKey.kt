/*
 * Defines string constants in three companion objects, each implementing BaseKey: one under
 * LayoutParamsKey, one under ConstraintSetKey, and one directly on ConstraintLayoutKey. The
 * classes hold no state and no methods and serve only as namespaces, so a caller writes
 * ConstraintLayoutKey.ConstraintSetKey.CONNECT to get the string "connect". Because each companion
 * implements BaseKey, the bare class name, such as ConstraintLayoutKey.LayoutParamsKey, can also
 * be used as a BaseKey value. Within any one object no two constants share a value.
 */
package transform.key

/**
 * ConstraintLayoutKey is never instantiated for its constants; they are reached through the class
 * name, which Kotlin resolves to its companion object.
 */
class ConstraintLayoutKey {
    /**
     * LayoutParamsKey only provides a scope, so that names like CONSTRAINED_WIDTH can exist here
     * and in ConstraintSetKey without clashing.
     */
    class LayoutParamsKey {
        /**
         * Every member is a const val, so the Kotlin compiler inlines each string at its use
         * sites, and code that reads one of these keys must be recompiled after a value changes.
         */
        companion object : BaseKey {
            /**
             * The constant names end in _OF but the values do not: LEFT_TO_LEFT_OF holds
             * "leftToLeft", so any lookup must use the value, not a string built from the constant
             * name.
             */
            const val LEFT_TO_LEFT_OF = "leftToLeft"
            const val LEFT_TO_RIGHT_OF = "leftToRight"
            const val START_TO_START_OF = "startToStart"
            const val START_TO_END_OF = "startToEnd"
            const val TOP_TO_TOP_OF = "topToTop"
            const val TOP_TO_BOTTOM_OF = "topToBottom"
            const val RIGHT_TO_LEFT_OF = "rightToLeft"
            const val RIGHT_TO_RIGHT_OF = "rightToRight"
            const val END_TO_START_OF = "endToStart"
            const val END_TO_END_OF = "endToEnd"
            const val BOTTOM_TO_TOP_OF = "bottomToTop"
            const val BOTTOM_TO_BOTTOM_OF = "bottomToBottom"
            const val BASELINE_TO_BASELINE_OF = "baselineToBaseline"
            const val BASELINE_TO_BOTTOM_OF = "baselineToBottom"
            const val BASELINE_TO_TOP_OF = "baselineToTop"
            /**
             * The two editor absolute keys differ only in their final X or Y letter, the same
             * pattern used by several keys in ConstraintSetKey.
             */
            const val EDITOR_ABSOLUTE_X = "editorAbsoluteX"
            const val EDITOR_ABSOLUTE_Y = "editorAbsoluteY"
            const val DIMENSION_RATIO = "dimensionRatio"
            const val GUIDE_BEGIN = "guideBegin"
            const val GUIDE_END = "guideEnd"
            const val GUIDE_PERCENT = "guidePercent"
            /**
             * The eight match-constraint keys follow one pattern, min, default, max and percent,
             * each once for width and once for height.
             */
            const val MATCH_CONSTRAINT_MIN_WIDTH = "matchConstraintMinWidth"
            const val MATCH_CONSTRAINT_DEFAULT_WIDTH = "matchConstraintDefaultWidth"
            const val MATCH_CONSTRAINT_MAX_WIDTH = "matchConstraintMaxWidth"
            const val MATCH_CONSTRAINT_PERCENT_WIDTH = "matchConstraintPercentWidth"
            const val MATCH_CONSTRAINT_MIN_HEIGHT = "matchConstraintMinHeight"
            const val MATCH_CONSTRAINT_DEFAULT_HEIGHT = "matchConstraintDefaultHeight"
            const val MATCH_CONSTRAINT_MAX_HEIGHT = "matchConstraintMaxHeight"
            const val MATCH_CONSTRAINT_PERCENT_HEIGHT = "matchConstraintPercentHeight"
            const val ORIENTATION = "orientation"
            /**
             * CONSTRAINT_WIDTH and CONSTRAINT_HEIGHT hold the short values "width" and "height",
             * unlike every other key here, which spells out a longer camelCase name.
             */
            const val CONSTRAINT_WIDTH = "width"
            const val CONSTRAINT_HEIGHT = "height"
            const val VERTICAL_WEIGHT = "verticalWeight"
            const val HORIZONTAL_WEIGHT = "horizontalWeight"
            const val HORIZONTAL_CHAIN_STYLE = "horizontalChainStyle"
            const val VERTICAL_CHAIN_STYLE = "verticalChainStyle"
            const val CIRCLE_CONSTRAINT = "circleConstraint"
            const val CIRCLE_RADIUS = "circleRadius"
            const val CIRCLE_ANGLE = "circleAngle"
            const val CONSTRAINT_TAG = "constraintTag"
            const val WRAP_BEHAVIOR_IN_PARENT = "wrapBehaviorInParent"
            const val HORIZONTAL_BIAS = "horizontalBias"
            const val VERTICAL_BIAS = "verticalBias"
            const val GONE_BOTTOM_MARGIN = "goneBottomMargin"
            const val GONE_END_MARGIN = "goneEndMargin"
            const val GONE_LEFT_MARGIN = "goneLeftMargin"
            const val GONE_RIGHT_MARGIN = "goneRightMargin"
            const val GONE_START_MARGIN = "goneStartMargin"
            const val GONE_TOP_MARGIN = "goneTopMargin"
            const val GONE_BASELINE_MARGIN = "goneBaselineMargin"
            /**
             * The constant is spelled BASE_LINE_MARGIN, with an underscore the value lacks; its
             * value is "baselineMargin", matching the "baseline" spelling of the other baseline
             * keys.
             */
            const val BASE_LINE_MARGIN = "baselineMargin"
            const val GUIDELINE_USE_RTL = "guidelineUseRtl"
            /**
             * These two values, "constrainedWidth" and "constrainedHeight", are also held by
             * ConstraintSetKey.CONSTRAINED_WIDTH and CONSTRAINED_HEIGHT, the only strings that
             * appear in more than one object here. Code that matches on the string alone cannot
             * tell which group a key came from.
             */
            const val CONSTRAINED_WIDTH = "constrainedWidth"
            const val CONSTRAINED_HEIGHT = "constrainedHeight"
        }
    }

    /**
     * ConstraintSetKey groups keys whose values read like method names, for example "connect",
     * "createBarrier" and "setMargin".
     */
    class ConstraintSetKey {
        companion object : BaseKey {
            const val CLEAR = "clear"
            const val CONNECT = "connect"
            const val CREATE_HORIZONTAL_CHAIN = "createHorizontalChain"
            const val CREATE_HORIZONTAL_CHAIN_RTL = "createHorizontalChainRtl"
            const val CREATE_VERTICAL_CHAIN = "createVerticalChain"
            const val ADD_TO_HORIZONTAL_CHAIN = "addToHorizontalChain"
            const val ADD_TO_HORIZONTAL_CHAIN_RTL = "addToHorizontalChainRTL"
            const val ADD_TO_VERTICAL_CHAIN = "addToVerticalChain"
            const val CENTER = "center"
            const val CENTER_VERTICALLY = "centerVertically"
            const val CENTER_HORIZONTALLY = "centerHorizontally"
            const val CENTER_HORIZONTALLY_RTL = "centerHorizontallyRtl"
            const val CREATE_BARRIER = "createBarrier"
            const val CONSTRAIN_CIRCLE = "constrainCircle"
            /**
             * Compare CONSTRAINED_WIDTH ("constrainedWidth") with CONSTRAIN_WIDTH
             * ("constrainWidth") below: they differ only by "ed", so the two must not be swapped.
             */
            const val CONSTRAINED_WIDTH = "constrainedWidth"
            const val CONSTRAINED_HEIGHT = "constrainedHeight"
            const val CONSTRAIN_DEFAULT_WIDTH = "constrainDefaultWidth"
            const val CONSTRAIN_DEFAULT_HEIGHT = "constrainDefaultHeight"
            const val CONSTRAIN_WIDTH = "constrainWidth"
            const val CONSTRAIN_HEIGHT = "constrainHeight"
            const val CONSTRAIN_MIN_WIDTH = "constrainMinWidth"
            const val CONSTRAIN_MIN_HEIGHT = "constrainMinHeight"
            const val CONSTRAIN_MAX_WIDTH = "constrainMaxWidth"
            const val CONSTRAIN_MAX_HEIGHT = "constrainMaxHeight"
            const val CONSTRAIN_PERCENT_WIDTH = "constrainPercentWidth"
            const val CONSTRAIN_PERCENT_HEIGHT = "constrainPercentHeight"
            const val SET_SCALE_X = "setScaleX"
            const val SET_SCALE_Y = "setScaleY"
            /**
             * SET_TRANSFORM_PIVOT and SET_TRANSLATION hold the combined names, next to separate
             * keys for each axis.
             */
            const val SET_TRANSFORM_PIVOT_X = "setTransformPivotX"
            const val SET_TRANSFORM_PIVOT_Y = "setTransformPivotY"
            const val SET_TRANSFORM_PIVOT = "setTransformPivot"
            const val SET_ROTATION = "setRotation"
            const val SET_ROTATION_X = "setRotationX"
            const val SET_ROTATION_Y = "setRotationY"
            const val SET_TRANSLATION = "setTranslation"
            const val SET_TRANSLATION_X = "setTranslationX"
            const val SET_TRANSLATION_Y = "setTranslationY"
            const val SET_TRANSLATION_Z = "setTranslationZ"
            const val SET_ELEVATION = "setElevation"
            const val SET_APPLY_ELEVATION = "setApplyElevation"
            const val SET_ALPHA = "setAlpha"
            const val SET_VISIBILITY = "setVisibility"
            const val SET_LAYOUT_WRAP_BEHAVIOR = "setLayoutWrapBehavior"
            const val SET_VERTICAL_WEIGHT = "setVerticalWeight"
            const val SET_HORIZONTAL_WEIGHT = "setHorizontalWeight"
            const val SET_HORIZONTAL_CHAIN_STYLE = "setHorizontalChainStyle"
            const val SET_VERTICAL_CHAIN_STYLE = "setVerticalChainStyle"
            const val SET_BARRIER_TYPE = "setBarrierType"
            const val SET_VERTICAL_BIAS = "setVerticalBias"
            const val SET_HORIZONTAL_BIAS = "setHorizontalBias"
            const val SET_VISIBILITY_MODE = "setVisibilityMode"
            /**
             * SET_MARGIN and SET_GONE_MARGIN are the last keys in this group; new keys can be
             * added anywhere, since each one is read by name and their order has no effect.
             */
            const val SET_MARGIN = "setMargin"
            const val SET_GONE_MARGIN = "setGoneMargin"
        }
    }

    /**
     * The outer companion holds keys that sit at the top level of ConstraintLayoutKey rather than
     * in either nested group, such as "applyTo" and "setOptimizationLevel".
     */
    companion object : BaseKey {
        const val APPLY_TO = "applyTo"
        const val SET_LAYOUT_PARAMS = "setLayoutParams"
        /**
         * The min and max size keys form one set of four, for width and height.
         */
        const val SET_MIN_WIDTH = "setMinWidth"
        const val SET_MIN_HEIGHT = "setMinHeight"
        const val SET_MAX_WIDTH = "setMaxWidth"
        const val SET_MAX_HEIGHT = "setMaxHeight"
        const val SET_OPTIMIZATION_LEVEL = "setOptimizationLevel"
    }
}
