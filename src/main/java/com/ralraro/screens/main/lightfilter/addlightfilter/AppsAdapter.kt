/*
 * Shows installed apps as rows with name and icon and highlights the row tapped last. A tap first
 * reports the app to the listener, then stores its position in clicked and rebinds every row.
 * bindView colours each row by comparing clicked with that row's position. setListener must be
 * called before the first tap, and setApps swaps the list and redraws.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralraro.R
import com.ralraro.model.InstalledApp
import com.ralraro.ui.SquareImageView
import kotlinx.android.synthetic.main.item_intalled_app.view.imageView
import java.util.ArrayList

class AppsAdapter : RecyclerView.Adapter<AppsAdapter.ViewHolder>() {
    /**
     * -1 matches no adapter position, so no row is highlighted until a tap. setApps does not reset
     * it, so after a new list the same index stays highlighted even if it now holds another app.
     */
    private var clicked: Int = -1
    interface OnAppClickListener {
        fun onAppClicked(app: InstalledApp)
    }

    /**
     * Lateinit, so a tap before setListener throws UninitializedPropertyAccessException.
     */
    internal lateinit var onAppClickListener: OnAppClickListener

    fun setListener(onAppClickListener: OnAppClickListener) {
        this.onAppClickListener = onAppClickListener
    }

    private var installedApps: List<InstalledApp> = ArrayList()

    fun setApps(installedApps: List<InstalledApp>) {
        this.installedApps = installedApps
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.item_intalled_app, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(installedApps[position])
    }

    override fun getItemCount(): Int = installedApps.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // The listener is called before the highlight changes, so it sees the app while
                // the old selection is still shown.
                onAppClickListener.onAppClicked(installedApps[adapterPosition])
                setOnClickSelected()
            }
        }

        fun setOnClickSelected() {
            clicked = adapterPosition
            // A full refresh is needed to repaint both rows; tapping row 3 after row 1 rebinds row
            // 1 to the background colour and row 3 to thumb_color.
            notifyDataSetChanged()
        }

        fun bindView(installedApp: InstalledApp) {
            try {
                val textView = itemView.findViewById<TextView>(R.id.packageNameTextView)
                textView.text = installedApp.name

                val context = itemView.imageView.context
                // If the package is no longer installed the default icon shows, and the
                // background is still set below.
                val icon = try { context.packageManager.getApplicationIcon(installedApp.appPackage) } catch (e: PackageManager.NameNotFoundException) { context.packageManager.defaultActivityIcon }

                itemView.findViewById<SquareImageView>(R.id.imageView).setImageDrawable(icon)
                // The colour is chosen on every bind, so recycled views never keep a stale
                // highlight.
                itemView.findViewById<RelativeLayout>(R.id.rootLayout).setBackgroundColor(
                        if (clicked == adapterPosition)
                            itemView.context.resources.getColor(R.color.thumb_color)
                        else
                            itemView.context.resources.getColor(R.color.background))

            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
    }
}
