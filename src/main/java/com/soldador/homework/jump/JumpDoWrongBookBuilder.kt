/*
 * Wraps a DoWrongBook and has no setters, so callers edit options directly.
 */
package com.soldador.homework.jump

/**
 * doWhat: 错题本
 */
class JumpDoWrongBookBuilder {
    val options : DoWrongBook

    @JvmOverloads constructor(options: DoWrongBook = DoWrongBook()) {
        this.options = options
    }

}
