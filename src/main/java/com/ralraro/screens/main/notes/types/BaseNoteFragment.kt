/*
 * Base fragment for note editing screens: it binds the shared views, lets the user pick a font,
 * color and reminder time, and fills the form from a Note passed in the arguments. The host must
 * implement OnBackListener; onAttach checks this, and onCreate reads the note before onViewCreated
 * builds the UI. Inside onViewCreated the views are bound first, the style controls are set up
 * next, and the note's values are applied last. The fields textFont, color and time hold the
 * user's current choices for subclasses, which persist the note through saveNote.
 */
package com.ralraro.screens.main.notes.types

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.model.Note
import com.ralraro.screens.main.notes.OnBackListener
import com.ralraro.util.KeyboardUtils
import com.ralraro.util.SharedPrefUtil
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.materialspinner.MaterialSpinner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The type parameters are passed on unchanged to BaseFragment; subclasses supply the concrete view
 * and presenter.
 */
abstract class BaseNoteFragment<V : MvpView, P : MvpPresenter<V>> : BaseFragment<V, P>() {

    companion object {
        /**
         * Passed as the dialog id when the color picker is built in initColorPicker.
         */
        const val DIALOG_ID = 0
        /**
         * Argument key under which onCreate looks for a Parcelable Note.
         */
        const val NOTE = "note"
    }

    protected lateinit var spinner: MaterialSpinner
    protected lateinit var selectedFontTextView: TextView
    protected lateinit var titleEditText: EditText
    protected lateinit var selectColorImageView: ImageView
    protected lateinit var backImageView: ImageView
    protected lateinit var alarmLayout: RelativeLayout
    protected lateinit var notificationEnabledTextView: TextView
    protected lateinit var notificationEnabledSwitch: SwitchCompat
    protected lateinit var timeLayout: LinearLayout
    protected lateinit var notificationTimeTextView: TextView
    protected lateinit var timeTextView: TextView
    protected lateinit var dateTextView: TextView
    protected lateinit var saveTextView: TextView
    /**
     * Stays null when no arguments or no note were given; initNote then fills the form with
     * defaults.
     */
    protected var note: Note? = null
    protected var typeface: Typeface? = null
    /**
     * Must equal a field name of R.font for the spinner to preselect it; otherwise indexOf gives
     * -1.
     */
    protected var textFont: String = "roboto"
    /**
     * Holds 0 until onViewCreated sets it to the blue resource color, and setStyleColor updates it
     * afterwards.
     */
    protected var color = 0
    /**
     * Reminder time in epoch milliseconds, set by initNote or by the date and time pickers.
     */
    protected var time = 0L
    protected lateinit var onBackListener: OnBackListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBackListener) {
            onBackListener = context
        } else {
            // Failing here at attach time means onBackListener is always set before the back
            // button can be clicked.
            throw RuntimeException(context.toString() + " must implement OnBackListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            note = it.getParcelable(NOTE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before every later step, because they all touch lateinit views that stay unset
        // until here.
        findViewsById(view)
        initSpinner()
        color = requireActivity().resources.getColor(R.color.blue)
        setStyleColor(color)
        initColorPicker()
        setListeners()
        // Runs after the default blue style and after the listeners, so a loaded note's color and
        // font replace the defaults.
        initNote()
    }
    
    private fun findViewsById(view: View) {
        spinner = view.findViewById(R.id.spinner)
        selectedFontTextView = view.findViewById(R.id.selectedFontTextView)
        titleEditText = view.findViewById(R.id.titleEditText)
        selectColorImageView = view.findViewById(R.id.selectColorImageView)
        backImageView = view.findViewById(R.id.backImageView)
        alarmLayout = view.findViewById(R.id.alarmLayout)
        notificationEnabledTextView = view.findViewById(R.id.notificationEnabledTextView)
        notificationEnabledSwitch = view.findViewById(R.id.notificationEnabledSwitch)
        timeLayout = view.findViewById(R.id.timeLayout)
        notificationTimeTextView = view.findViewById(R.id.notificationTimeTextView)
        timeTextView = view.findViewById(R.id.timeTextView)
        dateTextView = view.findViewById(R.id.timeTextView)
        saveTextView = view.findViewById(R.id.saveTextView)
    }

    private fun initSpinner() {
        // The spinner lists the names of all bundled font resources
        val fields = R.font::class.java.fields
        val fontsName = mutableListOf<String>()
        fields.map {
            try { fontsName.add(it.name) } catch (e: Exception) { e.printStackTrace() }
        }
        spinner.setItems(fontsName)
        spinner.setSelectedIndex(fontsName.indexOf(textFont))
        selectedFontTextView.text = textFont
        spinner.setHintColor(ContextCompat.getColor(requireContext(), R.color.blue))
        spinner.setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any>{
            override fun onItemSelected(view: MaterialSpinner?, position: Int, id: Long, item: Any?) {
                textFont = item.toString()
                setFont(textFont)
            }
        })
    }

    protected open fun setFont(font: String) {
        try {

            selectedFontTextView.text = font

            // An unknown name gives id 0, and the lookup throws Resources.NotFoundException. The
            // label above already shows the name, while the typefaces keep their old values.
            typeface = ResourcesCompat.getFont(requireContext(), resources.getIdentifier(font, "font", requireContext().packageName))
            titleEditText.typeface = typeface
            selectedFontTextView.typeface = typeface
            notificationEnabledTextView.typeface = typeface
            notificationTimeTextView.typeface = typeface
        } catch (e: Resources.NotFoundException) {
            Log.d(BaseNoteFragment::class.qualifiedName, "Font not found")
        }
    }

    private fun initColorPicker() {
        selectColorImageView.setOnClickListener {
            // The not-null assertion holds because this click can only happen while the fragment's
            // view exists.
            KeyboardUtils.hideKeyboard(this.view!!)
            ColorPickerDialog.newBuilder()
                .setDialogType(1)
                .setAllowPresets(false)
                .setDialogId(DIALOG_ID)
                .setColor(Color.BLUE)
                .setShowAlphaSlider(true).show(this.requireActivity())
        }
    }

    protected open fun setListeners() {

        backImageView.setOnClickListener {
            onBackListener.onBack()
        }

        // Two steps: choosing a date opens a time picker, and both write into the same Calendar,
        // date. The calendar variable stays at the current moment and supplies the initial values
        // and the minimum date. Seconds and milliseconds keep their values from the moment of the
        // click.
        timeTextView.setOnClickListener {
            val calendar = Calendar.getInstance();
            val date = Calendar.getInstance();
            DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                date.set(year, month, day)
                    // Passing false selects a 12-hour clock, matching the h:mm a pattern; hour 14
                    // and minute 30 show as 2:30 PM.
                    TimePickerDialog(context, TimePickerDialog.OnTimeSetListener {_, hour, minute ->
                        date.set(Calendar.HOUR_OF_DAY, hour)
                        date.set(Calendar.MINUTE, minute)
                        timeTextView.text = SimpleDateFormat("dd-MMM-yyyy h:mm a").format(date.time)
                        time = date.time.time
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).apply {
                // Days before today cannot be picked.
                datePicker.minDate = calendar.timeInMillis
            }.show()
        }

        // setOnCheckedChangeListener fires only when the state actually changes. If initNote
        // checks the switch for a note with isRemindRequired set, this listener runs: the note is
        // saved and the preference is written.
        notificationEnabledSwitch.setOnCheckedChangeListener { _, b ->
            timeLayout.visibility = if (b) View.VISIBLE else View.GONE
            // Without a loaded note only the visibility and the reminder preference change; the
            // note is saved with the switch's state later.
            note?.let {
                it.isRemindRequired = b
                saveNote(note!!)
            }
            SharedPrefUtil.setNoteNotificationEnabled(requireContext(), b)
        }
    }

    /**
     * Subclasses persist the note; the switch listener calls this each time the reminder flag
     * changes on a loaded note.
     */
    protected abstract fun saveNote(note: Note)

    open fun setStyleColor(color: Int) {
        this.color = color
        selectedFontTextView.setTextColor(color)
        notificationEnabledTextView.setTextColor(color)
        notificationTimeTextView.setTextColor(color)
        titleEditText.setTextColor(color)
        titleEditText.setHintTextColor(color)
        dateTextView.setTextColor(color)
        saveTextView.setTextColor(color)
        // Tints the EditText's background drawable so its underline matches the text color.
        DrawableCompat.setTint(titleEditText.background, color)
        selectColorImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected open fun initNote() {
        if (note != null) {
            with(note!!) {
                titleEditText.setText(name)
                setStyleColor(color)
                setFont(font)
                // remindTime is read as epoch milliseconds and shown in the same format the
                // pickers use.
                timeTextView.setText(SimpleDateFormat("dd-MMM-yyyy h:mm a").format(Date(remindTime)))
                this@BaseNoteFragment.time = remindTime
                notificationEnabledSwitch.isChecked = isRemindRequired
                // Set here directly because the switch listener does not fire when the switch
                // stays unchecked.
                timeLayout.visibility = if (notificationEnabledSwitch.isChecked) View.VISIBLE else View.GONE
            }
        } else {
            val calendar = Calendar.getInstance()
            // For a new note the reminder defaults to the current moment.
            timeTextView.text = SimpleDateFormat("dd-MMM-yyyy h:mm a").format(calendar.time)
            time = calendar.time.time
        }
    }
}
