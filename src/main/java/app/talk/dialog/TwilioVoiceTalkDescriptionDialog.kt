/*
 * Shows the description dialog for a voice talk: it lays out the user's points against the price,
 * then on Start opens TwilioVoiceActivity with a Twilio access token and room name. The fields are
 * filled by setters before display. Subscribers join the room named by setRoomName. Other users
 * get a new VOICETALK room from the server, and the chat presenter is told about it first. Unlike
 * the face-talk dialog, the presenter and the context for starting the activity are reached
 * through safe calls, so either one being missing skips that step.
 */
package app.talk.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.points.BaseDialogFragment
import app.resources.ChattingPresenter
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.launchWithProgress
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.twilio.TwilioRoomType
import kr.pelvara.common.twilio.TwilioVoiceActivity
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText

class TwilioVoiceTalkDescriptionDialog : BaseDialogFragment() {

    init {
        setLayoutResId(DialogType.twilio_voicetalk_description)
    }

    /**
     * The subscribed branch needs roomName to be set. If the token response has no data, the
     * dialog stays open.
     */
    private fun onStartClicked(view: View) {

        if (subscribed) {
            val context = requireContext()
            launchWithProgress(context) {
                val dto = RoomApiProvider.api().getAccessToken(roomName!!)
                dto.data?.let {
                    dismiss()
                    requireContext().startActivity(
                        Intent(context, TwilioVoiceActivity::class.java)
                            .putExtra("twilio.access.token", it.token)
                            .putExtra("twilio.room.name", roomName)
                    )
                }
            }

        } else {

            // This re-checks the balance even though onViewCreated disables Start when it is
            // short. With 10 points and a price of 30, only a toast is shown.
            if (userDto!!.point < requiredPoint) {
                context?.showToast(StringIdConstants.not_enough_point)
                return
            }

            val context = requireContext()
            launchWithProgress(context) {
                // The room is created, then a token is requested for its name. Without room data
                // or a token, no message is sent and no activity starts.
                val dto = RoomApiProvider.api().getTwilioRoom(TwilioRoomType.VOICETALK)
                val data = dto.data ?: return@launchWithProgress
                RoomApiProvider.api().getAccessToken(data.name).data?.let {
                    // The safe call means an unset presenter silently skips the voice-talk message
                    // while the call still opens.
                    chattingPresenter?.sendVoiceTalk(data.name)
                    dismiss()
                    // The fragment's context is read here rather than requireContext, so a dialog
                    // that is already detached just skips the launch instead of throwing.
                    this@TwilioVoiceTalkDescriptionDialog.context?.let { ctx ->
                        ctx.startActivity(
                            Intent(ctx, TwilioVoiceActivity::class.java)
                                .putExtra("twilio.access.token", it.token)
                                .putExtra("twilio.room.name", data.name)
                        )
                    }
                }

            }

        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * userDto must be set when subscribed is false, because the point check in onViewCreated
     * dereferences it with !!.
     */
    private var userDto: RanchatUserDto? = null
    private var requiredPoint: Int = 0
    private var subscribed: Boolean = false
    private var roomName: String? = null
    private var chattingPresenter: ChattingPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Defaults are restored first, so the warning and the disabled button appear only when
        // points are short.
        requireView().findViewById<TextView>(IdConstants.insufficient_point_text).visibility = View.GONE
        requireView().findViewById<Button>(IdConstants.start_button).isEnabled = true
        if (subscribed) {
            // Subscribers see no point layout and get the price-free description text.
            requireView().findViewById<LinearLayout>(IdConstants.point_layout).visibility = View.GONE
            requireView().findViewById<TextView>(IdConstants.voicetalk_description_text).text =
                getString(StringIdConstants.voicetalk_subscribed_description)
        } else {
            requireView().findViewById<TextView>(IdConstants.point_text).text = userDto?.point.toString()
            requireView().findViewById<TextView>(IdConstants.voicetalk_description_text).text = String.format(
                getString(StringIdConstants.voicetalk_description),
                requiredPoint
            )
            if (userDto!!.point < requiredPoint) {
                requireView().findViewById<TextView>(IdConstants.insufficient_point_text).visibility = View.VISIBLE
                requireView().findViewById<Button>(IdConstants.start_button).isEnabled = false
            }
        }

        requireView().findViewById<Button>(IdConstants.start_button).setOnClickListener {
            onStartClicked(it)
        }
        requireView().findViewById<Button>(IdConstants.cancel_button).setOnClickListener {
            onCancelClicked(it)
        }
    }

    fun setChattingPresenter(chattingPresenter: ChattingPresenter) {
        this.chattingPresenter = chattingPresenter
    }

    fun setSubscribed(subscribed: Boolean) {
        this.subscribed = subscribed
    }

    fun setRoomName(roomName: String) {
        this.roomName = roomName
    }

    fun setUserDto(userDto: RanchatUserDto) {
        this.userDto = userDto
    }

    fun setRequiredPoint(requiredPoint: Int) {
        this.requiredPoint = requiredPoint
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
