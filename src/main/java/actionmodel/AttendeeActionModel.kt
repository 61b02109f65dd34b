package actionmodel

/**
 * One row of an action sheet: its text and colour (resource ids) and the action it stands for.
 */
class AttendeeActionModel private constructor(val textRes: Int, val colorRes: Int, val actionType: Int) {

    companion object {
        @JvmStatic
        fun newColorModel(textRes: Int, colorRes: Int, actionType: Int) = AttendeeActionModel(textRes, colorRes, actionType)
    }
}
