/*
 * Shows the description dialog for a face (video) talk: it lays out the user's points against the
 * price, then on Start opens TwilioVideoActivity with a Twilio access token and room name. The
 * setters must run before the view is created, because onViewCreated and the click handler read
 * the fields they fill. A subscribed user joins the room named by setRoomName. Anyone else gets a
 * new FACETALK room from the server, and the chat presenter is told about it before the call
 * screen opens. The states of the video and audio switches are passed along as intent extras.
 */
package app.talk.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import app.points.BaseDialogFragment
import app.resources.ChattingPresenter
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.launchWithProgress
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.twilio.TwilioRoomType
import kr.pelvara.common.twilio.TwilioVideoActivity

class TwilioFaceTalkDescriptionDialog : BaseDialogFragment() {

    init {
        setLayoutResId(DialogType.twilio_facetalk_description)
    }

    /**
     * Both branches run the network calls inside launchWithProgress. If a response carries no
     * data, nothing is launched and the dialog stays open.
     */
    private fun onStartClicked(view: View) {

        // The subscribed path needs roomName to be set. It only requests a token for that room and
        // charges no points.
        if (subscribed) {
            val context = requireContext()
            launchWithProgress(context) {
                val dto = RoomApiProvider.api().getAccessToken(roomName!!)
                dto.data?.let {
                    dismiss()
                    requireContext().startActivity(
                        Intent(
                            context,
                            TwilioVideoActivity::class.java
                        )
                            .putExtra("twilio.access.token", it.token)
                            .putExtra("twilio.room.name", roomName)
                            .putExtra(
                                "twilio.video.enabled",
                                requireView().findViewById<Switch>(IdConstants.video_switch).isChecked
                            )
                            .putExtra(
                                "twilio.audio.enabled",
                                requireView().findViewById<Switch>(IdConstants.audio_switch).isChecked
                            )
                    )
                }

            }

        } else {

            // This repeats the check from onViewCreated, which already disables the button when
            // points are short. For example, 40 points against a price of 50 shows the toast and
            // returns before any request is made.
            if (userDto!!.point < requiredPoint) {
                Toast.makeText(context, StringIdConstants.not_enough_point, Toast.LENGTH_SHORT).show()
                return
            }

            val context = requireContext()
            launchWithProgress(context) {
                // The order matters: the room is created first, then a token is fetched for its
                // name. The presenter is notified only after a token arrives, so a failed token
                // request sends no face-talk message.
                val dto = RoomApiProvider.api().getTwilioRoom(TwilioRoomType.FACETALK)
                val data = dto.data ?: return@launchWithProgress
                RoomApiProvider.api().getAccessToken(data.name).data?.let {
                    chattingPresenter!!.sendFaceTalk(data.name)
                    dismiss()
                    requireContext().startActivity(
                        Intent(
                            context,
                            TwilioVideoActivity::class.java
                        )
                            .putExtra("twilio.access.token", it.token)
                            .putExtra("twilio.room.name", data.name)
                            .putExtra(
                                "twilio.video.enabled",
                                requireView().findViewById<Switch>(IdConstants.video_switch).isChecked
                            )
                            .putExtra(
                                "twilio.audio.enabled",
                                requireView().findViewById<Switch>(IdConstants.audio_switch).isChecked
                            )
                    )

                }

            }
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * userDto must be non-null whenever subscribed is false, because both onViewCreated and
     * onStartClicked dereference it with !!.
     */
    private var userDto: RanchatUserDto? = null
    private var requiredPoint: Int = 0
    private var subscribed: Boolean = false
    /**
     * roomName is required only on the subscribed path. The non-subscribed path uses the name of
     * the newly created room instead.
     */
    private var roomName: String? = null
    /**
     * chattingPresenter is dereferenced with !! on the non-subscribed path, so it must be set
     * before Start is tapped there.
     */
    private var chattingPresenter: ChattingPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is reset to its default state first, so only the short-points case below hides
        // the start button and shows the warning.
        requireView().findViewById<TextView>(IdConstants.insufficient_point_text).visibility = View.GONE
        requireView().findViewById<Button>(IdConstants.start_button).isEnabled = true
        if (subscribed) {
            // Subscribers see no point balance, and their description text has no price in it.
            requireView().findViewById<LinearLayout>(IdConstants.point_layout).visibility = View.GONE
            requireView().findViewById<TextView>(IdConstants.facetalk_description_text).text =
                getString(StringIdConstants.facetalk_subscribed_description)
        } else {
            requireView().findViewById<TextView>(IdConstants.point_text).text = userDto!!.point.toString()
            requireView().findViewById<TextView>(IdConstants.facetalk_description_text).text =
                String.format(getString(StringIdConstants.facetalk_description), requiredPoint)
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

    fun setRequiredPoint(requiredPoint: Int) {
        this.requiredPoint = requiredPoint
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

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
