package fx

/**
 * One action offered on a meeting member: its label, its icon and what it does.
 */
class AttendeeActionModel(val text: String, val icon: Int, val action: () -> Unit)
