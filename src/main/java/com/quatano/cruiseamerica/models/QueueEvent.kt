/*
 * Wraps one status string; the companion holds three shared status values, though the constructor
 * accepts any string.
 */
package com.quatano.cruiseamerica.models

/**
 * Carries a status of the download queue.
 */
data class QueueEvent(val status: String) {
    companion object {
        const val STATUS_QUEUE_EMPTY = "status_queue_empty"
        const val STATUS_FILE_DOWNLOAD_IN_PROGRESS = "status_file_download_in_progress"
        const val STATUS_FILE_DOWNLOAD_COMPLETE = "status_file_download_complete"
    }
}
