/*
 * Gender values, with UNKNOWN alongside MALE and FEMALE.
 */
package kr.pelvara.common

enum class Gender {
    MALE, FEMALE, UNKNOWN
}
