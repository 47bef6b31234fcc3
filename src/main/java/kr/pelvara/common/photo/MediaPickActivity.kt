/*
 * Lets the user pick media by first listing device media grouped into albums. After a storage
 * permission request, media from MediaLoader is loaded on an IO thread, grouped on the main thread
 * into one all-media album plus one album per folder, and shown in a RecyclerView. Tapping an
 * album opens MediaListActivity for a result, passing the album's name and id. When that screen
 * returns RESULT_OK with the shared request code, its result Intent is passed on unchanged as this
 * activity's result, and this activity finishes.
 */
package kr.pelvara.common.photo

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kr.pelvara.common.BaseActivity
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import app.media.Album
import app.media.MediaEntity
import com.tbruyelle.rxpermissions3.RxPermissions
import app.room.DensityUtils
import app.media.MediaLoader
import app.points.GridSpacingItemDecoration

class MediaPickActivity : BaseActivity() {


    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {

            // 결과 없음

            return
        }

        // Only the album screen started in onItemClick uses this code, so callers receive exactly
        // the Intent that MediaListActivity returned.
        if (requestCode == MediaPickActivity.requestCode) {

            setResult(Activity.RESULT_OK, data)

            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // 레이아웃

        setContentView(DialogType.activityMediaPick)



        // 타이틀

        setTitle(StringIdConstants.mediaPickTitle)



        // 목록 설정

        findViewById<RecyclerView>(IdConstants.albumList).layoutManager =
            LinearLayoutManager(this)

        findViewById<RecyclerView>(IdConstants.albumList).addItemDecoration(
            GridSpacingItemDecoration(
                0,
                DensityUtils.dpToPx(1F).toInt()))



        // 권한 확인

        val permissionList =
            arrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                } else {

                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                android.Manifest.permission.READ_EXTERNAL_STORAGE)

        // Both entries are requested together. On API 29 and above the array holds
        // READ_EXTERNAL_STORAGE twice, and below that it holds WRITE and READ. RxPermissions emits
        // one combined result, true only if every permission was granted, and loading starts from
        // the subscriber.
        RxPermissions(this)
            .request(*permissionList)
            .subscribe {

                loadAlbums(it)
            }
    }



    /**
     * 미디어 불러오기
     * 
     * @param result 결과
     */

    private fun loadAlbums(result: Boolean) {

        // Because map comes after observeOn, groupAlbums runs on the main thread, and only the
        // upstream loading runs on the IO scheduler. Each emitted list replaces the adapter
        // through showAlbums. Errors, including any thrown inside groupAlbums, go to logLoadError.
        MediaLoader.INSTANCE.observeMedia()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .map { groupAlbums(it) }
            .subscribe(
                { showAlbums(it) },
                { logLoadError(it) })
    }



    /**
     * 앨범 정리
     * 
     * @param mediaList 미디어 목록
     * @return 앨범 목록
     */

    private fun groupAlbums(mediaList: List<MediaEntity>?): List<Album> {

        // Null or empty input yields no albums at all, not even the ALL entry, so mediaList[0]
        // below always exists.
        if (mediaList.isNullOrEmpty()) {

            // 미디어 목록

            return emptyList()
        }

        // The first album spans every item, uses the fixed id ALL, and takes the first item's uri
        // as its cover.
        val albums = mutableListOf(
            Album(
                "ALL",
                getString(StringIdConstants.viewAll),
                mediaList[0].uri,
                mediaList
            )
        )

        // groupBy keeps folders in order of first appearance, so items in folders A, B, A give
        // ALL(3), A(2), B(1). Every group is non-empty, so list[0] exists. A null folderId or
        // folderName makes !! throw, and the stream then ends in logLoadError.
        mediaList.groupBy { it.folderId }.values.forEach { list ->

            val firstItem =
                list[0]

            albums.add(
                Album(
                    firstItem.folderId!!,
                    firstItem.folderName!!,
                    firstItem.uri,
                    list
                )
            )
        }



        // 그룹화 반환

        return albums
    }



    private fun showAlbums(albums: List<Album>) {

        // 로딩 숨기기

        findViewById<ContentLoadingProgressBar>(IdConstants.loadingProgress).visibility =
            View.GONE

        // A new adapter is built for every emission instead of updating the previous one.
        findViewById<RecyclerView>(IdConstants.albumList).adapter =
            AlbumAdapter(albums)
    }



    /**
     * Errors are swallowed; the loading indicator is hidden, as after a load.
     */
    private fun logLoadError(throwable: Throwable) {

        // 오류 무시
        findViewById<ContentLoadingProgressBar>(IdConstants.loadingProgress).visibility = View.GONE
    }



    inner class AlbumAdapter(private val albums: List<Album>) :
        RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

        override fun getItemCount(): Int {

            // 항목 수

            return albums.size
        }



        override fun onBindViewHolder(holder: AlbumViewHolder,
                                    position: Int) {

            val itemView =
                holder.itemView

            val album =
                albums[position]



            // 썸네일

            Glide.with(itemView.context)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade())
                .load(album.uri)
                .centerCrop()
                .into(itemView.findViewById<ImageView>(IdConstants.albumThumbnail))

            itemView.findViewById<TextView>(IdConstants.albumName).text =
                album.albumName

            // Shows the number of media items in the album, for example 3 for ALL in the A, B, A
            // case.
            itemView.findViewById<TextView>(IdConstants.albumCount).text =
                album.mediaEntities.size.toString()



            // 클릭 이벤트

            itemView.setOnClickListener {

                onItemClick(album, it)
            }
        }



        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): AlbumViewHolder {

            // 항목 만들기

            return AlbumViewHolder(parent)
        }



        /**
         * Runs on the outer activity, so the result comes back to
         * MediaPickActivity.onActivityResult with the same request code.
         */
        private fun onItemClick(album: Album,
                                view: View) {

            // 인텐트 만들기

            val intent =
                Intent(this@MediaPickActivity,
                    MediaListActivity::class.java)

            intent.putExtra(
                MediaListActivity.getAlbumNameKey(),
                album.albumName)

            intent.putExtra(
                MediaListActivity.getAlbumIdKey(),
                album.albumId)



            // 앨범 미디어 목록 열기

            startActivityForResult(intent,
                MediaPickActivity.requestCode)
        }


        /**
         * attachToRoot is false because RecyclerView attaches item views itself.
         */
        inner class AlbumViewHolder(parent: ViewGroup) :
                RecyclerView.ViewHolder(
                        LayoutInflater
                                .from(parent.context)
                                .inflate(
                                        DialogType.itemAlbum,
                                        parent,
                                        false
                                ))

    }



    companion object {

        // 요청 코드

        private val requestCode = 0



        // 선택한 미디어 키

        val selectedMediaKey = "key.selected.media"
    }
}
