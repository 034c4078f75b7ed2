/*
 * Turns camera frames or a picked image into decoded barcode text using ML Kit and reports through
 * ResultCallBack. getAnalyzerInstance wraps a new analyzer in a CameraX ImageAnalysis, while
 * readFormFilePath runs a one-off scan of a file URI. Both paths build scanner options from the
 * ScanMode, process the image as a Task and close the scanner when the task completes. For frames,
 * Code 39, 93 and 128 results pass through a shared companion flag, so such a code is reported
 * only after an earlier frame armed it.
 */
package com.zoho.creator.ui.scanner.analyzer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.zoho.creator.ui.scanner.model.ScanMode
import com.zoho.creator.ui.scanner.util.getSupportedBarCodeFormats
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Built only through the companion factories; the scan mode picks both the formats the detector
 * looks for and how frame results are filtered.
 */
class CodeAnalyzer private constructor(
    private val scanMode: ScanMode, private val resultCallBack: ResultCallBack
) : ImageAnalysis.Analyzer {
    companion object {
        /**
         * Shared by every instance because it lives in the companion. True means a
         * revalidation-format code was seen on an earlier frame, so the next such code is
         * reported. Analyzers created later inherit this state unless resetValidator is called.
         */
        var isRevalidated = false
        /**
         * Milliseconds a frame is held before release; under KEEP_ONLY_LATEST the analyzer gets no
         * new frame until the current one is closed, so this delay throttles analysis.
         */
        const val IMAGE_PROXY_CLOSE_DELAY: Long = 150
        const val INVALID_IMAGE_SCAN: String = "Invalid image scan"
        fun getAnalyzerInstance(
            cameraExecutor: ExecutorService,
            resultCallBack: ResultCallBack,
            scanMode: ScanMode
        ): ImageAnalysis {
            // Only the newest frame is kept, and frames arriving while one is still open are
            // dropped. The 1280x720 size is a target, so CameraX may pick a nearby resolution.
            return ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetResolution(Size(1280, 720))
                .build()
                .also { it.setAnalyzer(cameraExecutor, CodeAnalyzer(scanMode, resultCallBack)) }
        }

        fun readFormFilePath(
            context: Context,
            scanMode: ScanMode,
            uri: Uri,
            resultCallBack: ResultCallBack
        ) {
            // A throwaway analyzer reuses the option building and callback wiring; it is never
            // attached to a camera.
            CodeAnalyzer(scanMode, resultCallBack).readFromURI(context, uri)
        }

        fun resetValidator() {
            isRevalidated = false
        }

        /**
         * Formats whose result is only accepted when detected on two consecutive frames
         */
        fun isRevalidationRequired(format: Int): Boolean =
            format == Barcode.FORMAT_CODE_39 || format == Barcode.FORMAT_CODE_93 || format == Barcode.FORMAT_CODE_128
    }

    @OptIn(ExperimentalGetImage::class)
    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        // A proxy without a media image is closed at once by the elvis branch, so the camera keeps
        // delivering frames.
        imageProxy.image?.let {
            val inputImage = InputImage.fromMediaImage(it, imageProxy.imageInfo.rotationDegrees)
            // A new client is built for every frame and released in the completion listener.
            val barcodeScanner: BarcodeScanner =
                BarcodeScanning.getClient(buildBarCodeScanOptions(scanMode))
            val barcodeProcessTask: Task<List<Barcode>> = barcodeScanner.process(inputImage)
            barcodeProcessTask.apply {
                addOnSuccessListener { barCodes ->
                    if (barCodes.isEmpty()) {
                        // No code was found, so the frame is released after the delay and analysis
                        // continues.
                        closeWithDelay(imageProxy, IMAGE_PROXY_CLOSE_DELAY)
                        return@addOnSuccessListener
                    }
                    when (scanMode) {
                        ScanMode.BAR_CODE_MODE, ScanMode.ALL_FORMAT_MODE -> {
                            // The flag is read once before the loop, so two revalidation codes in
                            // one frame cannot arm and confirm each other: with the flag false,
                            // two Code 128 hits both only set armed.
                            val wasRevalidated = isRevalidated
                            var armed = false
                            barCodes.forEach { barCode ->
                                if (isRevalidationRequired(barCode.format)) {
                                    if (wasRevalidated) {
                                        // This is the second sighting, so the flag is cleared and
                                        // the value reported. A code of another format also clears
                                        // the flag, so in a mixed frame it can undo an arming made
                                        // earlier in the loop.
                                        resetValidator()
                                        barCode?.displayValue?.let { resultCallBack.onSuccess(it) }
                                    } else {
                                        isRevalidated = true
                                        armed = true
                                    }
                                } else {
                                    resetValidator()
                                    barCode?.displayValue?.let { resultCallBack.onSuccess(it) }
                                }
                            }
                            // A frame that only armed the flag is released after the delay, so the
                            // next frame can confirm the code.
                            if (armed) closeWithDelay(imageProxy, IMAGE_PROXY_CLOSE_DELAY)
                        }

                        // QR mode reports every decoded value with no revalidation.
                        ScanMode.QR_CODE_MODE -> {
                            barCodes.forEach { barCode ->
                                barCode?.apply { barCode.displayValue?.let { resultCallBack.onSuccess(it) } }
                            }
                        }
                    }
                }
                addOnFailureListener { resultCallBack.onFailure("Failed to scan") }
                // Runs after success or failure, so the per-frame client is released in both
                // cases.
                addOnCompleteListener { barcodeScanner.close() }
            }
        } ?: imageProxy.close()
    }

    private fun readFromURI(context: Context, uri: Uri) {
        // fromFilePath can throw IOException when the URI cannot be read, and that exception
        // reaches the caller of readFormFilePath.
        val inputImage = InputImage.fromFilePath(context, uri)
        val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(buildBarCodeScanOptions(scanMode))
        val barcodeProcessTask: Task<List<Barcode>> = barcodeScanner.process(inputImage)
        barcodeProcessTask.apply {
            // Unlike frames, an image with no code goes to onInvalidData, and rawValue rather than
            // displayValue is reported, with no revalidation.
            addOnSuccessListener { barCodes ->
                if (barCodes.isEmpty()) resultCallBack.onInvalidData(INVALID_IMAGE_SCAN) else
                    barCodes.forEach { barCode ->
                        barCode?.apply { barCode.rawValue?.let { resultCallBack.onSuccess(it) } }
                    }
            }
            addOnFailureListener { resultCallBack.onFailure("Failed to scan") }
            addOnCompleteListener { barcodeScanner.close() }
        }
    }

    /**
     * Helper method to build the BarCodeScanOptions
     */
    private fun buildBarCodeScanOptions(scanMode: ScanMode): BarcodeScannerOptions {
        val options = BarcodeScannerOptions.Builder()
        when (scanMode) {
            ScanMode.BAR_CODE_MODE -> {
                val codeFormatList = getSupportedBarCodeFormats()
                // setBarcodeFormats takes a first format plus varargs, so element 0 is passed
                // alone and the whole list is spread after it.
                options.setBarcodeFormats(
                    codeFormatList[0], *codeFormatList.toIntArray()
                )
            }

            ScanMode.QR_CODE_MODE -> {
                options.setBarcodeFormats(
                    Barcode.FORMAT_QR_CODE
                )
            }

            ScanMode.ALL_FORMAT_MODE -> {
                // This is the BAR_CODE_MODE list with QR appended; supported formats [A, B] become
                // [A, B, QR].
                val codeFormatList = arrayListOf<Int>()
                codeFormatList.addAll(getSupportedBarCodeFormats())
                codeFormatList.add(Barcode.FORMAT_QR_CODE)
                options.setBarcodeFormats(
                    codeFormatList[0], *codeFormatList.toIntArray()
                )
            }
        }
        return options.build()
    }

    /**
     * Helper method to close image proxy with a specified delay
     */
    private fun closeWithDelay(imageProxy: ImageProxy, timeInMills: Long) {
        // The wait runs in an IO coroutine, so analyze returns without blocking the camera
        // executor.
        CoroutineScope(Dispatchers.IO).launch {
            delay(timeInMills)
            imageProxy.close()
        }
    }

    /**
     * Called from the ML Kit task listeners, which run on the main thread because no executor is
     * given.
     */
    interface ResultCallBack {
        fun onSuccess(result: String)
        fun onFailure(message: String)
        fun onInvalidData(message: String)
    }

}
