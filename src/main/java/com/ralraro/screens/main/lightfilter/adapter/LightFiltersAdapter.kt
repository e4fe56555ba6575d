/*
 * Binds a list of light filters to RecyclerView rows, each showing an app name and icon, a
 * brightness seek bar with its percentage, and start and end times. Rows store nothing themselves:
 * each holder looks up the filter at its current adapter position and hands it to the
 * OnChangeListener. The seek bar writes its progress into that filter before reporting it.
 */
package com.ralraro.screens.main.lightfilter.adapter

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.support.v7.widget.RecyclerView
import com.ralraro.R
import com.ralraro.model.LightFilter
import com.ralraro.util.DateUtil
import kotlinx.android.synthetic.main.item_light_filter.view.*

class LightFiltersAdapter : RecyclerView.Adapter<LightFiltersAdapter.ViewHolder>() {
    // Must be set before any row is tapped or its seek bar released, or the lateinit access
    // throws.
    internal lateinit var onChangeListener: OnChangeListener

    private var lightFilters: MutableList<LightFilter> = mutableListOf()

    fun setOnChangeListener(onChangeListener: OnChangeListener) {
        this.onChangeListener = onChangeListener
    }

    // Keeps the caller's list object rather than a copy, so the caller's later edits appear on the
    // next bind; every row is redrawn.
    fun setLightFilters(lightFilters: MutableList<LightFilter>) {
        this.lightFilters = lightFilters
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_light_filter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindView(lightFilters[position])

    override fun getItemCount() = lightFilters.size

    // Throws for any position outside 0 until getItemCount().
    fun getItem(pos: Int) = lightFilters[pos]

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Taps while adapterPosition is -1, before a layout pass, are passed over.
            itemView.startTimeTextView.setOnClickListener {
                if (adapterPosition >= 0) onChangeListener.onChangeStartTime(lightFilters[adapterPosition])
            }
            itemView.endTimeTextView.setOnClickListener {
                if (adapterPosition >= 0) onChangeListener.onChangeEndTime(lightFilters[adapterPosition])
            }
            itemView.lightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (adapterPosition >= 0 && seekBar != null) {
                        val lightFilter = lightFilters[adapterPosition]
                        // Changes the list entry in place, so a later rebind shows the new level
                        // whatever the listener does with it.
                        lightFilter.lightLevel = seekBar.progress
                        onChangeListener.onBrightnessChanged(lightFilter)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                // Light level runs from 0 to 255; shown as a percentage
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress 128 gives 128 / 255 * 100 = 50.19, which toInt truncates to 50%.
                    // Progress 255 gives 100%.
                    itemView.percentageTextView.text = "${(progress / 255f * 100f).toInt()}%"
                }
            })
            itemView.deleteImageView.setOnClickListener { if (adapterPosition >= 0) onChangeListener.onDelete(lightFilters[adapterPosition]) }
        }

        fun bindView(lightFilter: LightFilter) {
            itemView.nameTextView.text = lightFilter.app.name
            // An app that has been uninstalled since shows the default icon.
            val packageManager = itemView.logoImageView.context.packageManager
            val icon = try { packageManager.getApplicationIcon(lightFilter.app.appPackage) } catch (e: PackageManager.NameNotFoundException) { packageManager.defaultActivityIcon }
            itemView.logoImageView.setImageDrawable(icon)
            // SeekBar calls onProgressChanged only when the value actually changes, so the
            // percentage is also set explicitly below for a recycled row with an equal level.
            itemView.lightSeekBar.progress = lightFilter.lightLevel
            itemView.startTimeTextView.text =
                DateUtil.formatTime(lightFilter.start.first, lightFilter.start.second)
            itemView.endTimeTextView.text =
                DateUtil.formatTime(lightFilter.end.first, lightFilter.end.second)
            itemView.percentageTextView.text = "${(lightFilter.lightLevel / 255f * 100f).toInt()}%"
        }
    }

    // Each callback gets the object held in the adapter's list, so changes made to it are visible
    // to the adapter.
    interface OnChangeListener {
        fun onChangeStartTime(lightFilter: LightFilter)
        fun onChangeEndTime(lightFilter: LightFilter)
        fun onDelete(lightFilter: LightFilter)
        fun onBrightnessChanged(lightFilter: LightFilter)
    }
}
