/*
 * A base view model for child pages, giving subclasses the person sync helper taken from Operation
 * at construction.
 */
package com.zennoria.meeting.call.ui.child

import android.app.Application
import sync.MeetingPersonSyncHelper
import sync.Operation

abstract class ChildMeetingPersonViewModel(application: Application) : ChildMeetingViewModel(application) {

    protected val personSyncHelper: MeetingPersonSyncHelper = Operation.getInstance().meetingPersonSyncHelper

}
