/*
 * Open base class that carries an integer type value, which subclasses pass up.
 */
package com.solbezo.customerportal.view.viewholder

open class BaseTypeItem(val type: Int)
