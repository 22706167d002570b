/* Stand-in for the VPN service's binder (see com.github.shadowsocks.Core). */
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    /** The ordinal of the service's BaseService.State. */
    val state: Int
}
