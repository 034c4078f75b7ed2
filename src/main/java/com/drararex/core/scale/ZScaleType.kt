package com.drararex.core.scale

enum class ZScaleType {

    /**
     * Maps each category to an output value such as a colour.
     */
    ORDINAL, // Domain: [-1, 2] => RGB Map; eg: { "APPLE": RED, "GOOGLE": YELLOW, "MICROSOFT": BLUE }
    LINEAR, // Domain: [0 1 2 3 4] => scale [0 100 200 300]
    DATETIME, // Domain: timestamps as numbers, scaled linearly
    POINT, // Domain: ["APPLE" "GOOGLE"] => scale [0 100 200 300]
    /**
     * Each item gets a band of width bandwidth starting at its position.
     */
    BAND, // Domain: ["APPLE" "GOOGLE"] => scale [0 (0-50) 100(0-50) 200(0-50) 300(0-50)]

    POLAR_LINEAR,
    POLAR_POINT
}
