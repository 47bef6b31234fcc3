package event

/** The mailbox was opened. */
class MailBoxViewEvent
