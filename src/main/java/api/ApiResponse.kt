package api

/** The server's answer: the result in data, null when the call did not succeed. */
data class ApiResponse<T>(val data: T?)
