package binding;

/** What the chat list hands a row besides its message when it binds it; the rows read none of it. */
public class MsgBindExtras {
}
