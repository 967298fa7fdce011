/*
 * Translates one integer type code into another through a fixed lookup table, returning each
 * result directly from a single when expression; the object keeps no state, so calls have no
 * required order.
 */
package com.taltato.library.ble.utils

/**
 * Maps an incoming type code to its converted code; unknown types map to 0.
 */
object CodeConverter {
    fun convert(type: Int): Int {
        when (type) {
            1 -> return 79
            2 -> return 56
            3 -> return 57
            4 -> return 68
            5 -> return 8
            7 -> return 64
            8 -> return 5
            9 -> return 2
            10 -> return 75
            11 -> return 14
            12 -> return 76
            14 -> return 54
            15 -> return 83
            19 -> return 70
            21 -> return 69
            // Gives the same result, 79, as type 1; likewise 21 and 115 both give 69, so different
            // inputs can produce equal outputs.
            24 -> return 25
            25 -> return 79
            26 -> return 37
            30 -> return 52
            33 -> return 11
            34 -> return 61
            35 -> return 34
            36 -> return 38
            44 -> return 48
            // Seven different input codes all map to 16, so a result of 16 cannot be traced back
            // to a single input.
            51, 52, 54, 118, 119, 120, 155 -> return 16
            55 -> return 29
            56 -> return 44
            57 -> return 35
            58 -> return 4
            60 -> return 66
            62 -> return 62
            67 -> return 31
            68 -> return 55
            69 -> return 32
            73 -> return 78
            76 -> return 60
            84 -> return 27
            85 -> return 65
            92 -> return 36
            100 -> return 72
            105 -> return 51
            114 -> return 9
            115 -> return 69
            130 -> return 58
            142 -> return 47
            else -> return 0
        }
    }
}
