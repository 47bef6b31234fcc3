package model

/** A greeting the user keeps; id is null until it is stored. */
data class Greeting(val id: Long?, val text: String)
