/*
 * Base of the MVP view contracts; the hosts (GSBaseActivity, GSBaseFragment) implement the contract's
 * own callbacks.
 */
package com.soldador.base.mvp

interface GSBaseView
