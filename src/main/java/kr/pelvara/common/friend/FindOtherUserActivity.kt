/*
 * Lets the user search for other users by nickname and lists the results, with the parts of each
 * nickname that match the query shown in red. onCreate wires the nickname field so that whitespace
 * is stripped on every edit and the editor action starts a search. refresh sends the typed text to
 * searchOtherUsers, builds a new OtherUserAdapter, gives it the query and attaches it to the list.
 * Tapping a row opens a menu that can send mail or add a room. setSearchDescription fetches the
 * search limits and shows them unless the account is premium.
 */
package kr.pelvara.common.friend

import app.menu.MenuItem
import app.menu.MenuPopup
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.Locale
import kr.pelvara.common.Gender
import kr.pelvara.common.message.BulkMessageActivity
import kr.pelvara.common.utils.getColorCompat
import app.dialog.SendMailDialog
import kr.pelvara.common.BaseActivity
import app.resources.Colors
import app.resources.IdConstants
import app.resources.DialogType
import app.resources.MenuConstants
import app.resources.StringIdConstants
import app.room.RoomActions
import app.room.RoomApiProvider
import util.CountryNames
import core.DateFormatter
import app.room.hideKeyboardFrom
import app.room.launchWithProgress
import app.room.addTextChangedListener
import app.room.showKeyboardDelayed

class FindOtherUserActivity : BaseActivity() {

    /**
     * Being inner lets binding reach the activity through this@FindOtherUserActivity. Each search
     * creates a new adapter, and its list is not changed after construction.
     */
    inner class OtherUserAdapter(
        private val dataList: List<OtherUserDto>,
    ) : RecyclerView.Adapter<OtherUserAdapter.OtherUserViewHolder>() {

        /**
         * Filled only by setQuery; refresh calls it before attaching the adapter, so the first
         * bind already highlights.
         */
        private val queryParts = ArrayList<String>()

        /**
         * Only inflates item_other_user; child views are looked up with findViewById on every
         * bind.
         */
        inner class OtherUserViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(DialogType.item_other_user, parent, false)
        )

        private fun showActionDialog(
            dto: OtherUserDto,
            activity: FindOtherUserActivity,
            view: View
        ) {
            // The popup is titled with the nickname, and the chosen item is dispatched by its id.
            MenuPopup(
                activity,
                MenuConstants.otherUserMenu,
                dto.nickname,
                { item: MenuItem ->
                    when (item.id) {
                        // Fetches the current user's info first; if that data is null, no dialog
                        // appears and nothing else happens.
                        IdConstants.sendMailAction -> activity.launchWithProgress(activity) {
                            val ranchatUser = RoomApiProvider.api().getUserInfo().data
                            if (ranchatUser != null) {
                                val dialog = SendMailDialog()
                                dialog.recipientId = dto.ranchatUserId
                                dialog.user = ranchatUser
                                // commitAllowingStateLoss lets the dialog be added even if the
                                // activity saved its state while the request was running.
                                activity.supportFragmentManager.beginTransaction()
                                    .add(dialog, "SendMailDialog")
                                    .commitAllowingStateLoss()
                            }
                        }
                        IdConstants.addFriendAction -> RoomActions.addRoom(activity, dto.ranchatUserId)
                    }
                },
            ).show(activity)
        }

        // Splits the query into overlapping two-character parts used for highlighting
        fun setQuery(query: String) {
            queryParts.clear()
            // Queries shorter than two characters leave no parts, so nothing is highlighted. For
            // example, "abcd" gives end 3 and the parts "ab", "bc" and "cd".
            if (query.length < 2) return
            val end: Int = query.length - 1
            for (i in 0 until end) {
                val part: String = query.substring(i, i + 2)
                queryParts.add(part)
            }
        }

        private fun highlightMatches(view: TextView, s: String) {
            // The SPANNABLE buffer type is what makes the cast on the next line succeed.
            view.setText(s, TextView.BufferType.SPANNABLE)
            val spannable = view.text as? Spannable
            if (spannable != null) {
                for (queryPart in queryParts) {
                    // The comparison ignores case by uppercasing both strings. Only the first
                    // occurrence of each part is marked, and the spans may overlap: in the
                    // nickname "xabcx" with the query "abc", "ab" covers 1..3 and "bc" covers
                    // 2..4, together reddening "abc".
                    val startIndex = s.uppercase(Locale.getDefault())
                        .indexOf(queryPart.uppercase(Locale.getDefault()))
                    if (startIndex < 0) continue
                    val endIndex: Int = startIndex + queryPart.length
                    spannable.setSpan(
                        ForegroundColorSpan(Color.RED), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: OtherUserViewHolder, position: Int) {
            val dto = dataList[position]
            holder.itemView.apply {
                val activity = this@FindOtherUserActivity
                val countryName = CountryNames.getCountryName(dto.countryCode)
                findViewById<TextView>(IdConstants.countryText).text = countryName
                findViewById<TextView>(IdConstants.signedAtText).text =
                    DateFormatter.format(dto.signedAt)
                val nicknameText = findViewById<TextView>(IdConstants.textViewNickname)
                highlightMatches(nicknameText, dto.nickname)
                // Cancels any load still aimed at this recycled avatar, so an image from an
                // earlier row can't land on the new one.
                Glide.with(activity).clear(findViewById<CircleImageView>(IdConstants.avatarImage))
                // FEMALE gets the female colors; every other gender value gets the male ones.
                findViewById<CircleImageView>(IdConstants.avatarImage).setBorderColor(
                    activity.getColorCompat(if (Gender.FEMALE == dto.gender) Colors.femaleBorderColor
                        else Colors.maleBorderColor
                    ),
                )
                findViewById<CircleImageView>(IdConstants.avatarImage).setCircleBackgroundColor(
                    activity.getColorCompat(if (Gender.FEMALE == dto.gender) Colors.femaleBackgroundColor
                        else Colors.maleBackgroundColor
                    ),
                )
                Glide.with(findViewById<CircleImageView>(IdConstants.avatarImage))
                    .load(dto.avatarLink)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(IdConstants.avatarImage))
                findViewById<CircleImageView>(IdConstants.avatarImage).setOnClickListener(null)

                // The listener is replaced on each bind, so it captures the dto of the row being
                // shown now.
                setOnClickListener {
                    showActionDialog(dto, activity, it)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherUserViewHolder {
            return OtherUserViewHolder(parent)
        }
    }

    private fun setSearchDescription() {
        launchWithProgress(this@FindOtherUserActivity) {
            // Null data ends here, leaving the description layout hidden.
            val searchProperty = RoomApiProvider.api().getSearchProperty().data ?: return@launchWithProgress
            findViewById<LinearLayout>(IdConstants.searchDescriptionLayout).visibility = View.VISIBLE
            // Premium hides the text. Otherwise the five values are passed in the order the format
            // string's placeholders expect.
            if (searchProperty.premium) {
                findViewById<AppCompatTextView>(IdConstants.searchDescriptionText).visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(IdConstants.searchDescriptionText).text =
                    getString(
                        StringIdConstants.searchDescriptionFormat,
                        searchProperty.hour,
                        searchProperty.maxCount,
                        searchProperty.remainCount,
                        searchProperty.searchPoint,
                        searchProperty.currentPoint
                    )
            }
        }
    }

    /**
     * The arguments are ignored, and true is returned for every action so the event is consumed.
     * The description is fetched again after each search.
     */
    private fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        refresh()
        setSearchDescription()
        return true
    }

    /**
     * Starts BulkMessageActivity without extras; the view argument is unused.
     */
    private fun openBulkMessage(view: View) {
        val intent = Intent(this, BulkMessageActivity::class.java)
        startActivity(intent)
    }

    private fun refresh() {
        val nickname = findViewById<EditText>(IdConstants.editTextNickname).text.toString()
        // A blank field starts no search and leaves the previous results on screen.
        if (nickname.isBlank()) return

        launchWithProgress(this@FindOtherUserActivity) {
            // Null data leaves the list and the keyboard unchanged.
            val dataList = RoomApiProvider.api().searchOtherUsers(nickname).data ?: return@launchWithProgress
            val recyclerView = findViewById<RecyclerView>(IdConstants.recyclerView)
            // A new adapter is created and attached rather than updating the old one, and the
            // query is set before the adapter is attached.
            val adapter = OtherUserAdapter(dataList)
            adapter.setQuery(nickname)
            recyclerView.adapter = adapter
            // The keyboard is hidden only after a search returns data.
            hideKeyboardFrom(findViewById<EditText>(IdConstants.editTextNickname))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(DialogType.activity_find_other_user)

        setTitle(StringIdConstants.findOtherUserTitle)

        // Set once here; refresh only swaps adapters later.
        findViewById<RecyclerView>(IdConstants.recyclerView).layoutManager =
            LinearLayoutManager(this)

        findViewById<EditText>(IdConstants.editTextNickname).showKeyboardDelayed()
        findViewById<EditText>(IdConstants.editTextNickname)
            .setOnEditorActionListener { view, i, keyEvent ->
                handleEditorAction(view, i, keyEvent)
            }

        findViewById<FloatingActionButton>(IdConstants.fabBulkMessage)
            .setOnClickListener { view -> openBulkMessage(view) }

        // Nicknames cannot contain whitespace, so it is stripped while typing
        findViewById<EditText>(IdConstants.editTextNickname)
            .addTextChangedListener {
                // Calling setText inside this listener fires it again, but that pass finds no
                // whitespace, so the loop stops. Moving the selection keeps the cursor at the end:
                // "ab c" becomes "abc" with the cursor at 3.
                val noWhiteSpace = it.replace("\\s+".toRegex(), "")
                if (it != noWhiteSpace) {
                    findViewById<EditText>(IdConstants.editTextNickname).setText(noWhiteSpace)
                    findViewById<EditText>(IdConstants.editTextNickname)
                        .setSelection(noWhiteSpace.length)
                }
            }

        // Fetched when the screen opens, before any search has run.
        setSearchDescription()
    }
}
