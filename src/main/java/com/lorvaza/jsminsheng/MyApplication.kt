/*
 * Application class that adds nothing to what BaseApplication provides.
 */
package com.lorvaza.jsminsheng

import com.brilavan.commonlibs.BaseApplication

class MyApplication : BaseApplication()
