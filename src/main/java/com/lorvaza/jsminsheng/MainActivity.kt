/*
 * Hosts the Capacitor bridge screen, tinting the status and navigation bars through ImmersionBar
 * after the theme content view is set, and kills the app process when the activity is destroyed.
 */
package com.lorvaza.jsminsheng

import com.getcapacitor.BridgeActivity
import com.gyf.immersionbar.ImmersionBar
import kotlin.system.exitProcess

class MainActivity : BridgeActivity() {
    override fun setThemeContentView() {
        super.setThemeContentView()
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.colorPrimaryDark, 0.2f)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        killAppProcess()
    }

    //尝试强行杀掉app进程
    private fun killAppProcess() {

        // exitProcess(0) only runs if killing its own pid returns.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }
}
