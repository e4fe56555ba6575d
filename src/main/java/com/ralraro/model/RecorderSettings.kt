package com.ralraro.model

/**
 * type is a set, so several CALL_TYPE_* values can be enabled together; format holds a single
 * FORMAT_TYPE_* value.
 */
data class RecorderSettings(
    var recorderEnabled: Boolean,
    var type: HashSet<Int>, // all(4), incoming(1),outgoing(2), calls with specific numbers(3)
    var format: Int, // mp3(3), mp4(4), amr(2)
    var passwordEnabled: Boolean,
    var musicPlayerEnabled: Boolean,
    var uploadCallsEnabled: Boolean,
    var specificNumbers : MutableList<String>
) {

    companion object {
    const val RECORD_TYPE_IMPORTANT = 5
    const val CALL_TYPE_INCOMING = 1
    const val CALL_TYPE_OUTGOING = 2
    const val CALL_TYPE_SPECIFIC_NUMBERS = 3  // only for numbers to record their calls
    const val CALL_TYPE_ALL = 4
    const val FORMAT_TYPE_AMR = 2
    const val FORMAT_TYPE_MP3 = 3
    const val FORMAT_TYPE_MP4 = 4
    }
}
