// The views of layout fragment_pin_che_web as Kotlin Android Extensions gave them (that compiler
// plugin no longer exists): looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_pin_che_web

import androidx.fragment.app.Fragment
import com.evterel.component.widget.X5WebView
import com.garvoza.pinche.R

val Fragment.pinCheWebView: X5WebView
    get() = view!!.findViewById(R.id.pinCheWebView)
