/*
 * Runs one activity that swaps fragments in a single container. Bottom navigation clears the back
 * stack, then replaces the container with one of four tab screens. Callbacks from those screens
 * use open to push note, settings and light-filter screens on top, so back returns to the tab. The
 * static isRunning flag follows onCreate and onDestroy, and the path-carrying start intent routes
 * a saved drawing through onNewIntent to the GestureNoteFragment being shown; picked colours reach
 * the current note screen the same way.
 */
package com.ralraro.screens.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.pincode.PinActivity
import com.ralraro.screens.main.lightfilter.LightFilterFragment
import com.ralraro.screens.main.lightfilter.addlightfilter.AddLightFilterFragment
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.OnBackListener
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.screens.main.notes.types.gesture.GestureNoteFragment
import com.ralraro.screens.main.notes.types.image.ImageNoteFragment
import com.ralraro.screens.main.notes.types.text.TextNoteFragment
import com.ralraro.screens.main.notes.types.video.VideoNoteFragment
import com.ralraro.screens.main.notes.types.voice.VoiceNoteFragment
import com.ralraro.screens.main.recorder.RecorderFragment
import com.ralraro.screens.main.recorder.settings.SettingsFragment
import com.ralraro.screens.main.simmanager.SimManagerFragment

/**
 * Hosts the four main screens, switched by the bottom navigation, and the screens they open.
 * A PinActivity, so the app lock checks it on every resume.
 */
class MainActivity : PinActivity(), RecorderFragment.OnSettingsClickListener,
    NotesFragment.OnNoteTypeSelectedListener, LightFilterFragment.OnLightFilterSelectedListener,
    OnBackListener, ColorPickerDialogListener {

    companion object {
        private const val FILE_PATH = "file_path"

        /**
         * Set true in onCreate and false in onDestroy; a single flag shared by all instances, so
         * whichever of those calls ran last decides its value.
         */
        @JvmStatic
        var isRunning = false

        /**
         * Plain intent that the path-carrying overload below builds on.
         */
        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /**
         * Brings the running MainActivity back with a saved drawing for the open drawing note.
         */
        @JvmStatic
        fun getStartIntent(context: Context, filePath: String): Intent = getStartIntent(context)
            .putExtra(FILE_PATH, filePath)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        isRunning = true
        val navigationView = findViewById<BottomNavigationView>(R.id.navigationView)
        // Each tap pops the whole back stack first, so a note or settings screen opened over the
        // old tab is dropped; unknown item ids fall back to the recorder. Returning true lets the
        // bar mark the item selected.
        navigationView.setOnNavigationItemSelectedListener { item ->
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().replace(R.id.containerLayout, when (item.itemId) {
                R.id.notes -> NotesFragment.newInstance()
                R.id.lightFilter -> LightFilterFragment.newInstance()
                R.id.simManager -> SimManagerFragment.newInstance()
                else -> RecorderFragment.newInstance()
            }).commit()
            true
        }
        // Only on a fresh start: setting selectedItemId fires the listener above to show the
        // recorder. After recreation, the fragment manager has already restored the shown fragment
        // and its back stack.
        if (savedInstanceState == null) {
            navigationView.selectedItemId = R.id.recorder
        }
    }

    /**
     * With the path intent's flags, an existing instance gets the intent here instead of a new one
     * starting. Only a GestureNoteFragment in the container receives the path, which is null when
     * the intent has no such extra; any other screen ignores it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (supportFragmentManager.findFragmentById(R.id.containerLayout) as? GestureNoteFragment)
            ?.setGestureImage(intent.getStringExtra(FILE_PATH))
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    /**
     * Pushes fragment over the current screen and records it on the back stack, so onBack or the
     * back key restores the screen below.
     */
    private fun open(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.containerLayout, fragment)
            .addToBackStack(null).commit()
    }

    override fun onSettingsClick() = open(SettingsFragment.newInstance())

    /**
     * New note of the given type; any unlisted type string opens a text note.
     */
    override fun onNoteSelected(type: String) = open(when (type) {
        NotesFragment.AUDIO_NOTE -> VoiceNoteFragment.newInstance()
        NotesFragment.IMAGE_NOTE -> ImageNoteFragment.newInstance()
        NotesFragment.VIDEO_NOTE -> VideoNoteFragment.newInstance()
        NotesFragment.GESTURE_NOTE -> GestureNoteFragment.newInstance()
        else -> TextNoteFragment.newInstance()
    })

    /**
     * Same mapping, but the screen opens the given note.
     */
    override fun onNoteSelected(type: String, note: Note) = open(when (type) {
        NotesFragment.AUDIO_NOTE -> VoiceNoteFragment.newInstance(note)
        NotesFragment.IMAGE_NOTE -> ImageNoteFragment.newInstance(note)
        NotesFragment.VIDEO_NOTE -> VideoNoteFragment.newInstance(note)
        NotesFragment.GESTURE_NOTE -> GestureNoteFragment.newInstance(note)
        else -> TextNoteFragment.newInstance(note)
    })

    override fun onLightFilterSelected() = open(AddLightFilterFragment.newInstance())

    /**
     * Pops only the top entry; the pop is queued and runs after this returns.
     */
    override fun onBack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * dialogId is not checked; only a BaseNoteFragment in the container gets the colour, and any
     * other screen drops it.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        (supportFragmentManager.findFragmentById(R.id.containerLayout) as? BaseNoteFragment<*, *>)?.setStyleColor(color)
    }

    /**
     * Closing the picker without a choice changes nothing.
     */
    override fun onDialogDismissed(dialogId: Int) {}
}
