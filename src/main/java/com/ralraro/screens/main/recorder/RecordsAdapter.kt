/*
 * Shows call recordings in a RecyclerView using one of two row layouts: a plain row, or a checkbox
 * row when the item is a RecordSelected. The layout is chosen per item by its runtime class, so
 * one list may mix both kinds. Clicks, long clicks, star taps and checkbox taps look up the record
 * at the holder's current adapter position and pass it to the listeners, which are lateinit and so
 * must be set before the first such tap. Star and checkbox taps change the record object in place
 * before calling the listener, with no rebind.
 */
package com.ralraro.screens.main.recorder

import android.provider.CallLog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralraro.R
import com.ralraro.model.Record
import com.ralraro.model.RecordSelected
import com.ralraro.util.DateUtil

import kotlinx.android.synthetic.main.item_record.view.*
import kotlinx.android.synthetic.main.item_selected_record.view.*

import java.util.ArrayList
import java.util.Date

class RecordsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal lateinit var onClickListener: OnClickListener
    internal lateinit var onSelectedClickListener: OnSelectedClickListener
    internal lateinit var onStarClickListener: OnStarClickListener
    /**
     * Replaced as a whole by the two setters below; it starts empty, so getItemCount returns 0
     * until a list is set.
     */
    private var records: List<Record> = ArrayList()

    /**
     * The two setListeners overloads are told apart only by the argument type.
     */
    fun setListeners(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setListeners(onSelectedClickListener: OnSelectedClickListener) {
        this.onSelectedClickListener = onSelectedClickListener
    }

    fun setOnStarClickListener(onStarClickListener: OnStarClickListener) {
        this.onStarClickListener = onStarClickListener
    }

    fun setRecords(records: List<Record>) {
        this.records = records
        notifyDataSetChanged()
    }

    /**
     * Every item here is a RecordSelected, so the whole list redraws with the checkbox layout.
     */
    fun setRecordsForDelete(recordsForDelete: List<RecordSelected>) {
        this.records = recordsForDelete
        notifyDataSetChanged()
    }

    /**
     * The choice rests on each item's class, e.g. the list [Record, RecordSelected] gives types 1
     * and 2.
     */
    override fun getItemViewType(position: Int): Int =
            when (records[position]) {
                is RecordSelected -> SELECTED_RECORD
                else -> RECORD
            }

    /**
     * getItemViewType only returns RECORD or SELECTED_RECORD, so the else branch is reached only
     * by some other type value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RECORD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false)
                RecordHolder(view)
            }
            SELECTED_RECORD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selected_record, parent, false)
                SelectedRecordHolder(view)
            }
            else -> throw RuntimeException("ViewHolder not found")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = records[position]
        when (holder) {
            is SelectedRecordHolder -> holder.bindView(record as RecordSelected)
            is RecordHolder -> holder.bindView(record)
        }
    }

    override fun getItemCount(): Int = records.size

    inner class RecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

        fun bindView(record: Record) {
            // An empty name falls back to the phone number.
            itemView.namePlayerTextView.text = if (record.name != "") record.name else record.number
            itemView.numberTextView.text = record.number
            itemView.dateTextView.text = DateUtil.formatDate(Date(record.time))
            itemView.durationTextView.text = DateUtil.getDuration(record.duration)
            // Any type other than incoming, including missed or rejected, shows the outgoing icon.
            itemView.callTypeImageView.setImageResource(if (record.type == CallLog.Calls.INCOMING_TYPE) R.drawable.incoming else R.drawable.outgoing)
            // GONE rather than INVISIBLE, so a row for an unlocked record takes no space for the
            // icon.
            itemView.lockImageView.visibility = if (record.locked) View.VISIBLE else View.GONE

            itemView.starImageView.isSelected = record.isImportant
        }

        /**
         * Each child and the container share the same click handler, so a tap anywhere but the
         * star opens the record; the star has its own handler.
         */
        init {
            itemView.namePlayerTextView.setOnClickListener(this)
            itemView.numberTextView.setOnClickListener(this)
            itemView.dateTextView.setOnClickListener(this)
            itemView.durationTextView.setOnClickListener(this)
            itemView.callTypeImageView.setOnClickListener(this)
            itemView.lockImageView.setOnClickListener(this)
            itemView.containerLayout.setOnClickListener(this)

            itemView.setOnLongClickListener(this)

            itemView.starImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The view state is flipped first and the record then copies it, so view and
                    // record agree without rebinding the row.
                    itemView.starImageView.isSelected = !itemView.starImageView.isSelected
                    val record = records[adapterPosition]
                    record.isImportant = itemView.starImageView.isSelected
                    onStarClickListener.onStarred(record)
                }
            })
        }

        override fun onClick(v: View) {
            onClickListener.onClick(records[adapterPosition])
        }

        override fun onLongClick(v: View?): Boolean {
            onClickListener.onLongClick(records[adapterPosition])
            // Returning true consumes the long press, so no plain click follows it.
            return true
        }
    }

    inner class SelectedRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(record: RecordSelected) {
            itemView.recordCheckBox.isChecked = record.selected
            itemView.nameSelectedPlayerTextView.text = if (record.name != "") record.name else record.number
            itemView.numberSelectedTextView.text = record.number
            itemView.dateSelectedTextView.text = DateUtil.formatDate(Date(record.time))
            itemView.durationSelectedTextView.text = DateUtil.getDuration(record.duration)
            itemView.callSelectedTypeImageView.setImageResource(if (record.type == CallLog.Calls.INCOMING_TYPE) R.drawable.incoming else R.drawable.outgoing)
            itemView.lockSelectedImageView.visibility = if (record.locked) View.VISIBLE else View.GONE

            itemView.starSelectedImageView.isSelected = record.isImportant
        }

        init {
            itemView.recordCheckBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (records[adapterPosition] as RecordSelected).selected = !(records[adapterPosition] as RecordSelected).selected
                    // The listener receives the new value of the flag.
                    onSelectedClickListener.onClick(records[adapterPosition] as RecordSelected, (records[adapterPosition] as RecordSelected).selected)
                }
            })
            itemView.starSelectedImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same toggle-then-copy order as the plain row's star.
                    itemView.starSelectedImageView.isSelected = !itemView.starSelectedImageView.isSelected
                    val record = records[adapterPosition]
                    record.isImportant = itemView.starSelectedImageView.isSelected
                    onStarClickListener.onStarred(record)
                }
            })
        }
    }

    /**
     * Long clicks are reported only from plain rows; checkbox rows report through
     * OnSelectedClickListener.
     */
    interface OnClickListener {
        fun onClick(record: Record)
        fun onLongClick(record: Record)
    }

    interface OnStarClickListener {
        fun onStarred(record: Record)
    }

    interface OnSelectedClickListener {
        fun onClick(record: RecordSelected, isSelected: Boolean)
    }

    /**
     * The view type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val RECORD = 1
        const val SELECTED_RECORD = 2
    }
}
