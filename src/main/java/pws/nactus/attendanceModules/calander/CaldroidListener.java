package pws.nactus.attendanceModules.calander;

/**
 * The app's name for Caldroid's listener. It is the served library's
 * com.roomorama.caldroid.CaldroidListener (onSelectDate, onLongClickDate,
 * onChangeMonth, onCaldroidViewCreated), so it can be handed to CaldroidFragment.
 */
public abstract class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
}
