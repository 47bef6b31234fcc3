/*
 * Runs a screen that sends one message to a batch of receivers picked by gender, count and an
 * attach flag, paying points for each receiver. On creation it loads the per-message price and the
 * user's balance, then shows the cost again whenever a count button is clicked. The send button
 * checks the three selections, the balance and a non-blank memo before posting a MessageBulkForm.
 * A non-null reply is shown in a toast and the balance is reloaded. View lookups go through a
 * map-backed cache.
 */
package kr.pelvara.common.message

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.resources.DialogType
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.launchWithProgress
import info.hoang8f.android.segmented.SegmentedGroup
import kr.pelvara.common.Gender
import kr.pelvara.common.utils.showToastText

class BulkMessageActivity : BaseActivity() {

    /**
     * Both values stay 0 until refreshPoint's request finishes, so any cost computed before then
     * is 0.
     */
    private var point: Int = 0       // 유저가 소유한 포인트 값
    private var messagePrice: Int = 0 // 단일 메시지 당 포인트 값

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogType.DIALOG_MESSAGE_BULK)
        this.title = getString(StringIdConstants.STR_BULK_MESSAGE)

        refreshPoint()

        val views = listOf<RadioButton>(
                findViewCached(IdConstants.MALE) as RadioButton,
                findViewCached(IdConstants.FEMALE) as RadioButton,
                findViewCached(IdConstants.COUNT_10) as RadioButton,
                findViewCached(IdConstants.COUNT_30) as RadioButton,
                findViewCached(IdConstants.COUNT_50) as RadioButton,
                findViewCached(IdConstants.ATTACH_CHECKED_FLAG) as RadioButton,
                findViewCached(IdConstants.ATTACH_UNCHECKED_FLAG) as RadioButton
        )

        //  라디오 버튼 기본 아이콘 제거
        for (view in views) {
            // An empty StateListDrawable has no states and draws nothing, which hides the standard
            // radio circle on every option.
            view.buttonDrawable = StateListDrawable()
        }

        //  인원수 선택 후 필요 포인트 갱신
        val countSelection = listOf<RadioButton>(findViewCached(IdConstants.COUNT_10) as RadioButton, findViewCached(IdConstants.COUNT_30) as RadioButton, findViewCached(IdConstants.COUNT_50) as RadioButton)
        for (view in countSelection) {
            // Only the count buttons refresh the cost, because gender and the attach flag do not
            // enter getRequiredPoint.
            view.setOnClickListener { showRequiredPoint() }
        }

        // 메시지 보내기
        (findViewCached(IdConstants.SEND_MESSAGE_BUTTON) as Button).setOnClickListener(View.OnClickListener {
            val genderSelectedId = (findViewCached(IdConstants.GENDER_SELECTION_SELECTION) as SegmentedGroup).checkedRadioButtonId
            val attachFlagSelectedId = (findViewCached(IdConstants.ATTACH_FLAG_SELECTION) as SegmentedGroup).checkedRadioButtonId
            val countSelectedId = (findViewCached(IdConstants.COUNT_SELECTION) as SegmentedGroup).checkedRadioButtonId

            // A RadioGroup such as SegmentedGroup reports -1 when nothing is checked. The checks
            // run in order (selections, balance, memo), and the first failure shows a toast and
            // stops the send.
            if (genderSelectedId == -1 || attachFlagSelectedId == -1 || countSelectedId == -1) {
                Toast.makeText(this@BulkMessageActivity, getString(StringIdConstants.STR_NOTIFY_RECEIVER_OPTIONS), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            // For example, 30 receivers at price 5 need 150 points, so a balance of 120 is refused
            // here.
            if (getRequiredPoint() > point) {
                Toast.makeText(this@BulkMessageActivity, getString(StringIdConstants.STR_NOTIFY_POINT_MISSING), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            val memo = (findViewCached(IdConstants.MESSAGE_TEXT_INPUT) as EditText).text.toString()

            // isBlank treats a whitespace-only memo as empty, but a memo that passes is sent
            // untrimmed.
            val isMemoEmpty = memo.isBlank()
            if (isMemoEmpty) {
                Toast.makeText(this@BulkMessageActivity, getString(StringIdConstants.STR_NOTIFY_EMPTY_MEMO), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            val form = MessageBulkForm(
                    getSelectedGender(),
                    getSelectedCount(),
                    isMessageFlagChecked(),
                    memo
            )

            launchWithProgress(this) {
                val result = RoomApiProvider.api().sendBulkMessage(form).data
                // Null data ends the request without a toast. Otherwise the list size and its
                // entries, one per line, fill the success format, and the balance is read again
                // from the server instead of being reduced locally.
                if (result != null) {
                    showToastText(
                            String.format(getString(StringIdConstants.SUCCESS_BULK_MESSAGE), result.size, result.joinToString("\n"))
                    )
                    refreshPoint()
                }
            }
        })
    }

    private fun refreshPoint() {
        launchWithProgress(this) {
            val pointProperty = RoomApiProvider.api().getPointProperty().data
            // Each field keeps its earlier value when its response has null data, and
            // showRequiredPoint runs in either case.
            if (pointProperty != null)
                messagePrice = pointProperty.bulkMessagePrice
            val user = RoomApiProvider.api().getUserInfo().data
            if (user != null)
                point = user.point
            showRequiredPoint()
        }
    }

    private fun showRequiredPoint() {
        // The label shows this cost next to the current balance and stays visible once shown.
        val price = getRequiredPoint()
        (findViewCached(IdConstants.REQUIRED_POINT) as TextView).text = String.format(getString(StringIdConstants.NEED_BULK_MESSAGE_POINT), price, point)
        (findViewCached(IdConstants.REQUIRED_POINT) as TextView).visibility = View.VISIBLE
    }

    //  쪽지 플래그 체크 여부
    private fun isMessageFlagChecked(): Boolean {
        val selectedId = (findViewCached(IdConstants.ATTACH_FLAG_SELECTION) as SegmentedGroup).checkedRadioButtonId
        // Any other state, including no selection, counts as unchecked.
        return selectedId == IdConstants.ATTACH_CHECKED_FLAG
    }

    //  성별 선택 영역에서 선택된 성별 반환
    private fun getSelectedGender(): Gender {
        val selectedId = (findViewCached(IdConstants.GENDER_SELECTION_SELECTION) as SegmentedGroup).checkedRadioButtonId
        // Any id other than MALE, including no selection, maps to FEMALE, so the send handler
        // rejects an empty selection before calling this.
        return if (selectedId == IdConstants.MALE) Gender.MALE else Gender.FEMALE
    }

    //  인원수 선택 영역에서 선택된 인원수 반환
    private fun getSelectedCount(): Int {
        val selectedId = (findViewCached(IdConstants.COUNT_SELECTION) as SegmentedGroup).checkedRadioButtonId
        // An unknown or missing selection gives 0, which makes the required cost 0.
        return when (selectedId) {
            IdConstants.COUNT_10 -> 10
            IdConstants.COUNT_30 -> 30
            IdConstants.COUNT_50 -> 50
            else -> 0
        }
    }

    /**
     * Entries are keyed by view id and only ever added. A lookup that finds no view is not stored,
     * so it is tried again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            val view = findViewById<View>(id) ?: return null
            v = view
            viewCache[id] = view
        }
        return v
    }

    //  필요한 소모 포인트 양
    private fun getRequiredPoint(): Int {
        // For example, choosing 50 receivers at a price of 3 gives 150.
        return getSelectedCount() * messagePrice
    }
}
