/*
 * Encodes a string as a QR code on the device with ZXing and shows it as an image. The bitmap is
 * built once per input set and kept across recompositions.
 */
package com.solnovex.iptv.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR code of [data], encoded on the device into a [pixels] × [pixels] bitmap of [dark] modules on
 * [light] (ARGB ints); scaled to [modifier]'s size.
 */
@Composable
fun QrCodeImage(
    data: String,
    pixels: Int,
    modifier: Modifier = Modifier,
    dark: Int = 0xFF000000.toInt(),
    light: Int = 0xFFFFFFFF.toInt(),
) {
    // The encode and the bitmap build run again only when the data, size or colors change.
    val bitmap = remember(data, pixels, dark, light) {
        // ZXing scales the code to the requested size with a one-module quiet zone. The returned
        // matrix can be larger than pixels when pixels is too small for the code.
        val matrix = QRCodeWriter().encode(
            data, BarcodeFormat.QR_CODE, pixels, pixels, mapOf(EncodeHintType.MARGIN to 1),
        )
        // Pixels are filled row by row: for a 200-wide matrix, index 450 is x = 50, y = 2.
        val colors = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) dark else light
        }
        // The bitmap takes the matrix's own size, which may differ from pixels, and
        // ContentScale.Fit then scales it to the modifier.
        Bitmap.createBitmap(colors, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
    }
    Image(bitmap = bitmap, contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit)
}
