/*
 * Stand-in for the VPN engine's hosts file (see com.github.shadowsocks.Core), doing its small job
 * for real: it reads a hosts text (an address, then its names; '#' starts a comment).
 */
package com.github.shadowsocks.net

class HostsFile(input: String = "") {
    private val hostnames = input.lineSequence()
        .map { it.substringBefore('#').trim().split(Regex("\\s+")) }
        .filter { it.size > 1 }
        .flatMap { it.drop(1) }
        .toSet()

    val configuredHostnames get() = hostnames.size
}
