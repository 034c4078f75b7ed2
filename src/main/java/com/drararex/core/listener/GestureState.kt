/*
 * Lists the three phases of a gesture: begin, update and end.
 */
package com.drararex.core.listener

enum class GestureState {
    BEGIN,
    UPDATE,
    END
}
