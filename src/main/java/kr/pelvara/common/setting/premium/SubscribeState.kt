/*
 * Names the states of a premium subscription: active, cancelled or expired.
 */
package kr.pelvara.common.setting.premium

enum class SubscribeState {
    ACTIVE, CANCEL, EXPIRED
}
