/*
 * Holds one process-wide Context in a lazily created singleton, reached through instance or
 * getInstance(); context stays null until init runs, so callers that force it non-null need init
 * to have run first.
 */
package com.solbezo.customerportal.configuration

import android.content.Context

class Contextor private constructor() {

    var context: Context? = null
        private set

    /**
     * Each call replaces the stored Context, and nothing here clears it.
     */
    fun init(context: Context) {

        this.context = context

    }

    // Java-style form the callers use (Contextor.getInstance().getContext())
    @JvmName("getContextOf") fun getContext(): Context? = context

    companion object {

        val instance:Contextor
            get() {
                if (contextor == null) {
                    contextor = Contextor()
                }
                return contextor as Contextor
            }

        private var contextor: Contextor? = null

        @JvmName("getInstanceOf") fun getInstance(): Contextor = instance
    }



}
