/*
 * Shows a chat conversation in a RecyclerView, drawing each ChatModel as a sent or a received
 * bubble depending on whether its sender matches the current user ID. getItemViewType chooses the
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in
 * either the text or a 190x190 Glide image, plus a shortened time. A long press on a sent bubble
 * asks for confirmation and then deletes the message from Firebase and from the shared list.
 * Tapping a photo opens it in a ShowImages dialog. The adapter works directly on the list it was
 * given, so deletions change the caller's list too.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.ChatModel
import com.brivolor.brivolor.ui.ShowImages
import com.brivolor.brivolor.userInfromation
import com.google.firebase.database.FirebaseDatabase

class chat(var con: Context, var list: ArrayList<ChatModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 1 = message sent by the current user, 2 = received message
    override fun getItemViewType(position: Int): Int {
        // A sendId equal to the current userID gives 1; any other sender gives 2.
        return if (list[position].sendId.equals(userInfromation.userID)) 1 else 2;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only viewType 1 uses the sent layout; every other value gets the received layout and
        // holder.
        if (viewType == 1) {
            var view = LayoutInflater.from(con).inflate(R.layout.chat_massage_sent, parent, false)
            return SentMessageHolder(view)

        } else {

            var view = LayoutInflater.from(con).inflate(R.layout.chat_massage_receive, parent, false)
            return ReceivedMessageHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // itemViewType carries the value from getItemViewType, so each cast below matches the
        // holder built in onCreateViewHolder.
        if (holder.itemViewType == 1) {
            with(holder as SentMessageHolder) {

                // Marking the holder non-recyclable stops RecyclerView from reusing it for another
                // position while it is in use.
                this.setIsRecyclable(false)
                // Only sent bubbles can be deleted. Returning true consumes the long press.
                sent_layout!!.setOnLongClickListener {
                    val alert = AlertDialog.Builder(con);
                    alert.setTitle("Alert")
                    alert.setMessage("Are you sure you want to delete this message :")
                    alert.setPositiveButton("Delete", DialogInterface.OnClickListener { dialog, _ ->

                        helperPage.coachId
                        // Deletes the node at /messages/<coachId>/<userID>/<messageId>, using the
                        // position captured when this row was bound.
                        FirebaseDatabase.getInstance()?.getReference("/messages/" + helperPage.coachId + "/" + userInfromation.userID)?.child(list[position].messageId)?.removeValue()
                        // remove takes out the first element equal to that item.
                        // notifyDataSetChanged then rebinds every row, so the listeners pick up
                        // the new positions.
                        list.remove(list[position]);
                        notifyDataSetChanged();

                    })
                    // The negative button has no action, so the dialog just closes.
                    alert.setNegativeButton("No", DialogInterface.OnClickListener { _, _ -> })
                    alert.create().show()
                    true
                }

                // A null or blank photoUrl marks a text message. Clearing Glide on the image view
                // cancels any earlier request for that view.
                if (list[position].photoUrl == null || list[position].photoUrl.isBlank()) {
                    messageText.setText(list[position].text)
                    Glide.with(holder.itemView.context).clear(messagePhotoSent)
                    // The time is set only when it is non-blank, and it must be at least 14
                    // characters long or substring throws. For example, a 30-character value shows
                    // its first 16 characters.
                    if (!list[position].time.isBlank()) {
                        // the last 14 characters of the stored time are not shown
                        time!!.setText(list[position].time?.substring(0, list[position].time?.length!! - 14))

                    }

                } else {
                    // A photo message hides the text view and loads the image at a fixed 190x190
                    // size.
                    messageText.setVisibility(View.GONE)
                    Glide.with(con).load(list.get(position).photoUrl).apply(RequestOptions().override(190, 190)).into(messagePhotoSent);
                    if (!list[position].time.isBlank()) {
                        time!!.setText(list[position].time?.substring(0, list[position].time?.length!! - 14))

                    }
                    // The tap passes the URL as imageString and isExercise as "0". The cast needs
                    // con to be an Activity.
                    messagePhotoSent.setOnClickListener {
                        var args = Bundle()
                        var showImages = ShowImages()
                        args.putString("imageString", list[position].photoUrl)
                        args.putString("isExercise", "0")
                        showImages.setArguments(args)
                        showImages.show((con as Activity).fragmentManager, "dd")
                    }
                }

            }

        } else {

            with(holder as ReceivedMessageHolder) {
                holder.adapterPosition
                holder.setIsRecyclable(false)

                // A received bubble follows the same text/photo split as a sent one, but it has no
                // delete handler.
                if (list[position].photoUrl == null || list[position].photoUrl.isBlank()) {
                    messageText.text = list[position].text
                    if (!list[position].time.isBlank()) {
                        time!!.setText(list[position].time?.substring(0, list[position].time?.length!! - 14))
                    }
                    Glide.with(holder.itemView.context).clear(messagePhotoRecivied)
                } else {
                    messageText.setVisibility(View.GONE)
                    if (!list[position].time.isBlank()) {
                        time!!.setText(list[position].time?.substring(0, list[position].time?.length!! - 14))
                    }

                    Glide.with(con).load(list.get(position).photoUrl).apply(RequestOptions().override(190, 190)).into(messagePhotoRecivied);

                    messagePhotoRecivied.setOnClickListener {
                        var args = Bundle()
                        var showImages = ShowImages()
                        args.putString("imageString", list[position].photoUrl)
                        args.putString("isExercise", "0")
                        showImages.setArguments(args)
                        showImages.show((con as Activity).fragmentManager, "dd")

                    }

                }
            }

        }

    }

    /**
     * The count comes straight from the list, so a deletion shows up after notifyDataSetChanged.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * sent_layout and time are nullable, and onBindViewHolder forces them with !! when it uses
     * them.
     */
    class SentMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sent_layout: LinearLayout?
        var messageText: TextView
        var messagePhotoSent: ImageView
        var time: TextView?

        init {

            sent_layout = itemView.findViewById(R.id.massage_sent)
            messageText = itemView.findViewById(R.id.messageTextView_sender)
            messagePhotoSent = itemView.findViewById(R.id.photoImageView_sender)
            time = itemView.findViewById(R.id.txt_MessageTime_send)


        }

        fun bind(textMessage: String, image: String) {
            messageText.setText(textMessage)

        }
    }

    /**
     * The received holder has no container view, so no long-press handler is attached to received
     * messages.
     */
    class ReceivedMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var messageText: TextView
        var time: TextView?
        var messagePhotoRecivied: ImageView

        init {
            messageText = itemView.findViewById(R.id.message_receive_TextView)
            messagePhotoRecivied = itemView.findViewById(R.id.message_receive_photoImageView)
            time = itemView.findViewById(R.id.txt_MessageTime)


        }

        fun bind(textMessage: String, image: String) {
            messageText.setText(textMessage)

        }
    }

}
