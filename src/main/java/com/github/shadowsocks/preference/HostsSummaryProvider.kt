/*
 * Builds a preference summary by parsing the text with HostsFile and counting its configured
 * hostnames. A null text is parsed as empty. The count is passed twice, once to choose the plural
 * form and once as the format argument.
 */
package com.github.shadowsocks.preference

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.github.shadowsocks.core.R
import com.github.shadowsocks.net.HostsFile

object HostsSummaryProvider : Preference.SummaryProvider<EditTextPreference> {
    override fun provideSummary(preference: EditTextPreference): CharSequence {
        val hosts = HostsFile(preference.text ?: "")
        val configuredHostnames = hosts.configuredHostnames
        return preference.context.resources.getQuantityString(R.plurals.hosts_summary,
                configuredHostnames, configuredHostnames)
    }
}
