package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google+ sign-in: the current person is the signed-in account, whose id is the
 * account name.
 */
public final class Plus {
	public static class PlusOptions {
		public static PlusOptions builder() {
			return new PlusOptions();
		}

		public PlusOptions build() {
			return this;
		}
	}

	public static class Person {
		private final String id;

		Person(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			client.check();
			return new Person(client.getAccountName());
		}
	}
}
