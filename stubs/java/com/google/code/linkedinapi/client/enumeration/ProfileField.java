// Stand-in for linkedin-j: the profile fields a client may ask for.
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
    ID, FIRST_NAME, LAST_NAME, HEADLINE, INDUSTRY, PICTURE_URL, PHONE_NUMBERS, DATE_OF_BIRTH,
    MAIN_ADDRESS, LOCATION, LOCATION_NAME, LOCATION_COUNTRY, POSITIONS, EMAIL_ADDRESS
}
