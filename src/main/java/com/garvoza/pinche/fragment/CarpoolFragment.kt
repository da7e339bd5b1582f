/*
 * Supplies the carpool screen's layout resource to the RxBaseFragment base class.
 */
package com.garvoza.pinche.fragment

import android.os.Bundle

import com.evterel.component.base.RxBaseFragment
import com.garvoza.pinche.R

class CarpoolFragment : RxBaseFragment() {

    override fun finishCreateView(state: Bundle?) {

    }

    override fun getLayoutResId(): Int = R.layout.fragment_carpool

    override fun onVisible() {

    }

    override fun onRunningPriceChange(totalFee: String) {
        TODO("Not yet implemented")
    }
}
