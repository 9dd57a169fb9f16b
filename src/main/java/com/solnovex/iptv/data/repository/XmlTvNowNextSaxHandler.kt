/*
 * Streams an XMLTV document through SAX callbacks and collects the current programme, upcoming
 * programmes and recently ended programmes for each app channel id. Channel elements fill
 * xmlChannelNameMap with normalized display names per XMLTV id, and resolveXmlTvChannel uses that
 * map with keyLookup to turn each programme's channel attribute into app channels. Channel entries
 * that appear after a programme are not yet in the map when that programme is resolved. All parse
 * state lives in caller-owned Ref holders and one shared text buffer, and the reading flags decide
 * which text gets buffered. A programme is built only at its end tag, so its title and desc must
 * close first.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvProgram
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class XmlTvNowNextSaxHandler(
    private val currentXmlChannelId: Ref.ObjectRef<String?>,
    private val repository: IptvRepository,
    private val readingDisplayName: Ref.BooleanRef,
    private val textBuffer: StringBuilder,
    private val currentChannelKey: Ref.ObjectRef<String?>,
    private val currentStart: Ref.LongRef,
    private val currentStop: Ref.LongRef,
    private val currentTitle: Ref.ObjectRef<String?>,
    private val currentDesc: Ref.ObjectRef<String?>,
    private val readingTitle: Ref.BooleanRef,
    private val readingDesc: Ref.BooleanRef,
    private val xmlChannelNameMap: MutableMap<String, MutableSet<String>>,
    private val nowCandidates: MutableMap<String, IptvProgram>,
    private val nowUtc: Long,
    private val upcomingCandidates: MutableMap<String, MutableList<IptvProgram>>,
    private val recentCutoff: Long,
    private val recentCandidates: MutableMap<String, MutableList<IptvProgram>>,
    private val keyLookup: Map<String, List<IptvChannel>>
) : DefaultHandler() {

    override fun startElement(
        uri: String?,
        localName: String?,
        qName: String?,
        attributes: Attributes?,
    ) {
        // The local name is preferred over the qualified name, and lowercasing with Locale.US
        // makes tag matching case-insensitive, so "Programme" matches as well.
        val tag = (localName ?: qName).orEmpty().lowercase(Locale.US)
        when (tag) {
            "channel" -> {
                // The id is normalized the same way as the programme channel attribute at 130, so
                // both sides compare as equal keys.
                currentXmlChannelId.element = repository.normalizeChannelKey(attributes?.getValue("id").orEmpty())
            }
            "display-name" -> {
                readingDisplayName.element = true
                textBuffer.setLength(0)
            }
            "title" -> {
                if (!currentChannelKey.element.isNullOrBlank()) {
                    readingTitle.element = true
                    textBuffer.setLength(0)
                }
            }
            "desc" -> {
                if (!currentChannelKey.element.isNullOrBlank()) {
                    readingDesc.element = true
                    textBuffer.setLength(0)
                }
            }
            "programme" -> {
                // A programme with no channel attribute gets a normalized empty key, and the title
                // and desc checks then skip its text.
                currentChannelKey.element = repository.normalizeChannelKey(attributes?.getValue("channel").orEmpty())
                currentStart.element = repository.parseXmlTvDate(attributes?.getValue("start"))
                currentStop.element = repository.parseXmlTvDate(attributes?.getValue("stop"))
                currentTitle.element = null
                currentDesc.element = null
            }
        }
    }

    override fun characters(
        ch: CharArray?,
        start: Int,
        length: Int,
    ) {
        // SAX may deliver one text node in several chunks, so text is appended until the end tag,
        // and only while a reading flag is set.
        if (ch != null && length > 0 && (readingDisplayName.element || readingTitle.element || readingDesc.element)) {
            textBuffer.append(ch, start, length)
        }
    }

    override fun endElement(
        uri: String?,
        localName: String?,
        qName: String?,
    ) {
        when ((localName ?: qName).orEmpty().lowercase(Locale.US)) {
            "display-name" -> {
                if (readingDisplayName.element) {
                    val xmlId = currentXmlChannelId.element
                    // A display-name outside any channel element has no id, so its text is
                    // discarded. The buffer is still cleared below.
                    if (!xmlId.isNullOrBlank()) {
                        val displayName = repository.normalizeChannelKey(textBuffer.toString())
                        if (displayName.isNotBlank()) {
                            // Several display-names for one id all go into the set, and repeats
                            // collapse.
                            xmlChannelNameMap.getOrPut(xmlId) { mutableSetOf() }.add(displayName)
                        }
                    }
                    readingDisplayName.element = false
                    textBuffer.setLength(0)
                }
            }
            "title" -> {
                if (readingTitle.element) {
                    // Whitespace-only titles become null, which the programme end tag turns into
                    // "Unknown program".
                    currentTitle.element = textBuffer.toString().trim().ifBlank { null }
                    readingTitle.element = false
                    textBuffer.setLength(0)
                }
            }
            "desc" -> {
                if (readingDesc.element) {
                    currentDesc.element = textBuffer.toString().trim().ifBlank { null }
                    readingDesc.element = false
                    textBuffer.setLength(0)
                }
            }
            "channel" -> {
                // Clearing the id stops later display-names from being attributed to this channel.
                currentXmlChannelId.element = null
            }
            "programme" -> {
                val showTitle = currentTitle.element ?: "Unknown program"
                val desc = currentDesc.element
                val start = currentStart.element
                val stop = currentStop.element
                val xmlKey = currentChannelKey.element

                val matchingChannels = xmlKey?.let {
                    repository.resolveXmlTvChannel(it, xmlChannelNameMap, keyLookup)
                }.orEmpty()

                // Programmes that match no channel, or have an empty or inverted interval, are
                // dropped. For example, start=1000 with stop=1000 is skipped.
                if (matchingChannels.isNotEmpty() && stop > start) {
                    val program = IptvProgram(
                        showTitle,
                        desc,
                        start,
                        stop
                    )
                    matchingChannels.forEach { channel ->
                        nowCandidates[channel.id] = repository.pickNow(nowCandidates[channel.id], program, nowUtc)
                        // With nowUtc=100 and recentCutoff=50, a programme starting at 120 is
                        // upcoming, one ending at 80 is recent, and one ending at 40 is dropped.
                        // One running from 90 to 110 only reaches pickNow.
                        if (program.startUtcMillis > nowUtc) {
                            upcomingCandidates.getOrPut(channel.id) { mutableListOf() }.also { list ->
                                repository.addUpcomingCandidate(list, program, 14)
                            }
                        } else if (program.endUtcMillis <= nowUtc && program.endUtcMillis > recentCutoff) {
                            // Keeps the latest 8 recent programmes: past 8, the one that started
                            // earliest makes room.
                            recentCandidates.getOrPut(channel.id) { mutableListOf() }.also { list ->
                                list.add(program)
                                if (list.size > 8) list.remove(list.minBy { it.startUtcMillis })
                            }
                        }
                    }
                }

                // This reset keeps the next programme from inheriting this one's title, desc or
                // times. It also makes title and desc outside any programme ignored, because the
                // channel key is null.
                currentChannelKey.element = null
                currentStart.element = 0L
                currentStop.element = 0L
                currentTitle.element = null
                currentDesc.element = null
            }
        }
    }
}
