/*
 * Pure helpers for speed-test numbers: sample statistics, throughput conversion, parsing of
 * key=value trace text and Server-Timing durations, and building and reading raw DNS packets. Most
 * of them return null when the input is empty or unusable.
 */
package com.solnovex.iptv.data.repository

import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.math.ceil

internal object SpeedTestMath {
    fun median(values: List<Double>): Double? {
        if (values.isEmpty()) return null
        val sorted = values.sorted()
        val middle = sorted.size / 2
        // With an even count, the two middle values are averaged, so [1,2,3,4] gives 2.5.
        return if (sorted.size % 2 == 0) (sorted[middle - 1] + sorted[middle]) / 2.0
        else sorted[middle]
    }

    fun percentile(values: List<Double>, fraction: Double): Double? {
        if (values.isEmpty()) return null
        val sorted = values.sorted()
        // Interpolates linearly between neighbours. For [10,20,30] and 0.75, position is 1.5,
        // giving 20 + 0.5*10 = 25. The fraction is clamped to 0..1.
        val position = fraction.coerceIn(0.0, 1.0) * (sorted.lastIndex)
        val lower = position.toInt()
        val upper = ceil(position).toInt().coerceAtMost(sorted.lastIndex)
        return sorted[lower] + ((position - lower) * (sorted[upper] - sorted[lower]))
    }

    fun jitter(values: List<Double>): Double? =
        if (values.size < 2) null else values.zipWithNext { a, b -> abs(b - a) }.average()

    fun mbps(bytes: Long, durationMs: Double): Double? {
        if (bytes <= 0L || durationMs <= 0.0) return null
        // Bits per millisecond divided by 1000 gives megabits per second, so 1,250,000 bytes over
        // 1000 ms yields 10.
        return bytes * 8.0 / durationMs / 1_000.0
    }

    fun parseTrace(body: String): Map<String, String> =
        body.lineSequence().mapNotNull { line ->
            val separator = line.indexOf('=')
            // Lines with no '=', or starting with it, are dropped, and a repeated key keeps its
            // last value.
            if (separator <= 0) null else line.substring(0, separator).trim() to
                line.substring(separator + 1).trim()
        }.toMap()

    /** Verilen kimlik ve alan adı için tek sorulu bir DNS sorgu paketi üretir. */
    fun dnsQuery(id: Int, host: String): ByteArray {
        val output = ByteArrayOutputStream()
        output.write((id shr 8) and 0xFF)
        output.write(id and 0xFF)
        // Flags 0x0100 request recursion, followed by one question and zero answer, authority and
        // additional counts.
        output.write(0x01)
        output.write(0x00)
        output.write(0x00); output.write(0x01)
        repeat(6) { output.write(0x00) }
        host.trimEnd('.').split('.').forEach { label ->
            val bytes = label.toByteArray(Charsets.US_ASCII)
            output.write(bytes.size)
            output.write(bytes)
        }
        output.write(0)
        // QTYPE 1 (A record), then QCLASS 1 (Internet).
        output.write(0); output.write(1)
        output.write(0); output.write(1)
        return output.toByteArray()
    }

    /** Yanıt bayrağı taşıyan bir DNS paketinin kimliğini döndürür, değilse null. */
    fun dnsResponseId(packet: ByteArray, length: Int): Int? {
        // Needs a full 12-byte header with the QR bit of byte 2 set.
        if (length < 12 || packet[2].toInt() and 0x80 == 0) return null
        return (packet[0].toInt() and 0xFF shl 8) or (packet[1].toInt() and 0xFF)
    }

    fun lossPercent(sent: Int, received: Int): Double? {
        if (sent <= 0 || received <= 0) return null
        return (sent - received).coerceAtLeast(0) * 100.0 / sent
    }

    /**
     * Takes the first dur= number found in the header.
     */
    fun serverTimingMs(header: String?): Double? =
        header?.takeIf(String::isNotBlank)?.let { Regex("""dur=([0-9.]+)""").find(it) }
            ?.groupValues?.get(1)?.toDoubleOrNull()
}
