/* Stand-in for the VPN engine's traffic counters (see com.github.shadowsocks.Core). */
package com.github.shadowsocks.aidl

class TrafficStats(
    val txRate: Long = 0,
    val rxRate: Long = 0,
    val txTotal: Long = 0,
    val rxTotal: Long = 0,
)
