/*
 * Groups the ids naming a report's user into one immutable value, inside a static-only holder that
 * cannot be instantiated.
 */
package com.prirero.android.reporting;

public final class ReportingUtils {

	private ReportingUtils() {
	}

	/**
	 * In the tests, personId becomes the report user's id, and the other two become the eid and
	 * activation_uuid tags.
	 */
	public static class UserName {
		private final String personId;
		private final String eventId;
		private final String activationUuid;

		public UserName(String personId, String eventId, String activationUuid) {
			this.personId = personId;
			this.eventId = eventId;
			this.activationUuid = activationUuid;
		}

		/**
		 * No user known yet: every id is null.
		 */
		public static UserName none() {
			return new UserName(null, null, null);
		}

		public String getPersonId() {
			return personId;
		}

		public String getEventId() {
			return eventId;
		}

		public String getActivationUuid() {
			return activationUuid;
		}
	}
}
