/*
 * Turns listings into Android contacts and reads device contacts back into listing form. A new
 * contact is written immediately as one batch: a raw contact plus its data rows, then an edit
 * intent is returned for it. An existing contact is updated through an edit intent that carries
 * only the values that contact lacks. WPContact is the flat holder used in both directions: it is
 * built from a listing before writing, or filled from provider rows when reading. Rows this code
 * writes carry a flag row and a prefixed uid row, which later lookups use to find or skip
 * contacts.
 */
package com.galvanor.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.galvanor.service.data.Address;
import com.galvanor.service.data.BusinessListing;
import com.galvanor.service.data.Email;
import com.galvanor.service.data.Listing;
import com.galvanor.service.data.ListingBase;
import com.galvanor.service.data.Person;
import com.galvanor.service.data.Phone;
import com.galvanor.util.FormattingUtil;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

/**
 * Builds contact-provider batches and contact-editor intents from listings, and reads device
 * contacts back into listing form. Rows this class writes carry the GALVANOR_CONTENT_ITEM_TYPE
 * flag and an optional GALVANOR_CONTENT_UID row.
 */
public class ContactAccessor {
    private static final String TAG = "ContactAccessor";

    public static final String GALVANOR_ACCOUNT_NAME = "autoeditor";
    public static final String GALVANOR_ACCOUNT_TYPE = "com.editedbywhitepages";
    // custom item ids
    public static final String GALVANOR_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/edited_by_galvanor";
    /**
     * DATA1 of this row holds the listing uid with a "PERSON:" or "BUSINESS:" prefix, built by
     * createUidForAddressBookContact. getExistingWPContactId matches on the part after the colon.
     */
    public static final String GALVANOR_CONTENT_UID = "vnd.android.cursor.item/galvanor_uid";

    /**
     * Writers here only ever store the TRUE value. doesContactHasWPInfo tests DATA1 only for being
     * non-empty, not for this particular value.
     */
    public static final String GALVANOR_CONTENT_ITEM_VALUE_TRUE = "galvanor_flag_true";
    public static final String GALVANOR_CONTENT_ITEM_VALUE_FALSE = "galvanor_flag_false";

    /**
     * Bits returned by getAdditionalListingInfo. Each constant is a distinct power of two, so they
     * combine with "|". For example, a new name and a new zip give 1 | 16 = 17.
     */
    public static final int FLAG_ADDITIONAL_NAME = 1 << 0;
    public static final int FLAG_ADDITIONAL_STREET = 1 << 1;
    public static final int FLAG_ADDITIONAL_CITY = 1 << 2;
    public static final int FLAG_ADDITIONAL_STATE = 1 << 3;
    public static final int FLAG_ADDITIONAL_ZIP = 1 << 4;

    /**
     * Writes to the contacts provider right away, not when the intent is started. The listing's
     * own uid is stored with the contact, and the returned intent edits the freshly inserted raw
     * contact.
     */
    public Intent addNewContact(Context context, ListingBase listingInfo, Account account) {
        Intent result = null;
        result = getContactUpdaterIntent(listingInfo, context, account, listingInfo.uid);
        return result;
    }

    /**
     * Writes nothing to the provider. The listing uid goes into the contact-id slot, but when the
     * intent resolves to a contact, the id read from that contact replaces it.
     */
    public Intent addToExistingContact(Context context, ListingBase listingInfo, Intent existingContactIntent) {
        Intent result = null;
        result = getExistingContactAdderIntent(listingInfo, context, existingContactIntent, listingInfo.uid);
        return result;
    }

    /**
     * Looks the destination up by contact id instead of through an intent. An empty id produces an
     * insert-or-edit intent on contact "0".
     */
    public Intent addToExistingContactWithId(Context context, ListingBase listingInfo, String contactId) {
        Intent result = null;
        result = getExistingContactAdderIntent(listingInfo, context, null, contactId);
        return result;
    }


    private Intent getContactUpdaterIntent(ListingBase listingInfo, Context context, Account account, String uid) {
        return getContactUpdaterIntent(new WPContact(listingInfo), context, account, uid);
    }

    private Intent getExistingContactAdderIntent(ListingBase listingInfo, Context context, Intent existingIntent, String contactId) {
        return getExistingContactAdderIntent(new WPContact(listingInfo), context, existingIntent, contactId);
    }

    /**
     * Runs only when both an intent and a listing uid are present. The contact id returned by
     * updateContactWithWPFlag is dropped here.
     */
    public void addWPFlagToExistingContact(Context context, ListingBase listingInfo, Intent existingContactIntent) {
        if (existingContactIntent != null && !TextUtils.isEmpty(listingInfo.uid))
            updateContactWithWPFlag(new WPContact(listingInfo), context, existingContactIntent, listingInfo.uid);
    }

    /**
     * getContactInfoForPhoneNumber returns a WPContact even when no contact matched; its fields
     * then stay null. So an unmatched number yields a BusinessListing with empty fields rather
     * than null. The display name comes from the contact's organization company, not its person
     * name.
     */
    public BusinessListing getBusinessContactInfoForPhoneNumber(Context context, String number) {
        BusinessListing result = null;
        WPContact wpContact = getContactInfoForPhoneNumber(context, number);
        if (wpContact != null) {
            result = wpContact.toBusinessListing();
        }
        return result;
    }

    /**
     * Same lookup as above, mapped through toListing. A contact with no match or no rows gives a
     * Listing whose fields are null.
     */
    public Listing getPersonListingContactInfoForPhoneNumber(Context context, String number) {
        Listing result = null;
        WPContact wpContact = getContactInfoForPhoneNumber(context, number);
        if (wpContact != null) {
            result = wpContact.toListing();
        }
        return result;
    }

    /**
     * Expects listingInfo.phones to be non-null with at least one entry. Only the first number is
     * checked against the device contacts.
     */
    public boolean isListingInContacts(ListingBase listingInfo, Context context) {
        String phoneNumber = listingInfo.phones[0].number;
        return isNumberInContacts(context, phoneNumber);
    }


    /**
     * Builds a bitmask of the listing fields the matching device contact does not already hold.
     * The contact is found by the listing's primary phone. Expects listing.address to be non-null,
     * because every address check reads its fields. If the listing has no primary phone,
     * contactInfo stays null and every non-empty listing field is flagged.
     */
    public int getAdditionalListingInfo(Listing listing, Context context) {
        int result = 0;
        String phoneNumber = null;
        Listing contactInfo = null;
        Phone currentNumber = listing.getPrimaryPhone();
        if (currentNumber != null) {
            phoneNumber = currentNumber.number;
            contactInfo = getPersonListingContactInfoForPhoneNumber(context, phoneNumber);
            if (contactInfo == null)
                WPLog.d(TAG, "Existing contact not found!");
        }
        // name check
        if (!TextUtils.isEmpty(listing.displayName)
                && (contactInfo == null
                || TextUtils.isEmpty(contactInfo.displayName))) {
            WPLog.d(TAG, "Name is new (" + listing.displayName + ")");
            result = result | FLAG_ADDITIONAL_NAME;
        }
        // Both names are present, so they are compared word-wise using case-insensitive substring
        // tests. For "Mary Ann Jones" against a contact "Mary Jones": "mary" is found, but "ann
        // jones" is not, so the name is flagged. A name with no space must equal the whole contact
        // name, ignoring case.
        if (!TextUtils.isEmpty(listing.displayName)
                && contactInfo != null
                && !TextUtils.isEmpty(contactInfo.displayName)) {
            int indexFirstSpace = listing.displayName.indexOf(' ');
            if (indexFirstSpace != -1) {
                String firstName = listing.displayName.substring(0, indexFirstSpace).toLowerCase();
                if (contactInfo.displayName.toLowerCase().contains(firstName)) {
                    String lastName = listing.displayName.substring(indexFirstSpace + 1).toLowerCase();
                    if (!contactInfo.displayName.toLowerCase().contains(lastName))
                        result = result | FLAG_ADDITIONAL_NAME;
                } else
                    result = result | FLAG_ADDITIONAL_NAME;
            } else {
                if (!listing.displayName.equalsIgnoreCase(contactInfo.displayName))
                    result = result | FLAG_ADDITIONAL_NAME;
            }
        }
        // street check
        if (!TextUtils.isEmpty(listing.address.street)
                && (contactInfo == null
                || contactInfo.address == null
                || TextUtils.isEmpty(contactInfo.address.street))) {
            WPLog.d(TAG, "Street is new (" + listing.address.street + ")");
            result = result | FLAG_ADDITIONAL_STREET;
        }
        // city check
        if (!TextUtils.isEmpty(listing.address.city)
                && (contactInfo == null
                || contactInfo.address == null
                || TextUtils.isEmpty(contactInfo.address.city))) {
            WPLog.d(TAG, "City is new (" + listing.address.city + ")");
            result = result | FLAG_ADDITIONAL_CITY;
        }
        // state check
        if (!TextUtils.isEmpty(listing.address.state)
                && (contactInfo == null
                || contactInfo.address == null
                || TextUtils.isEmpty(contactInfo.address.state))) {
            WPLog.d(TAG, "State is new (" + listing.address.state + ")");
            result = result | FLAG_ADDITIONAL_STATE;
        }
        // zip check
        if (!TextUtils.isEmpty(listing.address.zip)
                && (contactInfo == null
                || contactInfo.address == null
                || TextUtils.isEmpty(contactInfo.address.zip))) {
            WPLog.d(TAG, "Zip is new (" + listing.address.zip + ")");
            result = result | FLAG_ADDITIONAL_ZIP;
        }
        return result;
    }

    /**
     * Builds one batch. Operation 0 inserts the raw contact. Then come the address, one phone,
     * every email, an organization row, an optional account update, the name, the flag row and the
     * uid row, all tied to operation 0's new id. The batch is applied synchronously, and an edit
     * intent on the first result is returned. If the batch fails, the intent carries no data uri.
     */
    private Intent getContactUpdaterIntent(WPContact wpContact, Context context, Account account, String uid) {
        Intent result = null;
        // Both are still null when the raw-contact insert below is built, so that insert stores no
        // account. The account is set later by the update operation, which runs only when an
        // Account was passed in.
        String accountName = null;
        String accountType = null;
        WPLog.d(TAG, "incoming contact:" + wpContact.toString());
        //build a list to hold over contact creation operations
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();


        //insert a new RawContact and get its backRefrence
        int rawContactInsertIndex = operations.size();

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                        .withValue(RawContacts.ACCOUNT_NAME, accountName);

        operations.add(builder.build());

        // get address object and create builder
        if (wpContact.location != null) {
            // location is non-null whenever the listing had an address object, because
            // getFullAddress never returns null. Even an address with every field empty therefore
            // gets a postal row.
            ContentProviderOperation.Builder addressInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(StructuredPostal.STREET, wpContact.street)
                            .withValue(StructuredPostal.CITY, wpContact.city)
                            .withValue(StructuredPostal.REGION, wpContact.state)
                            .withValue(StructuredPostal.POSTCODE, wpContact.zip)
                            .withValue(StructuredPostal.TYPE, wpContact.androidcontactLocationType);
            operations.add(addressInsertBuilder.build());
        }

        //get phone numbers and create builder
        if (wpContact.numbers != null) {
            // Only one phone row is written: the first number typed "PRIMARY", or else the first
            // number. Every other number in the listing is dropped.
            ContactItem contactItem = wpContact.getPhoneNumberToAdd();
            if (contactItem != null) {
                // The phone type is supplied as the string form of the Android type constant from
                // getAndroidContactPhoneType.
                ContentProviderOperation.Builder phoneInsertBuilder =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactItem.name)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, wpContact.getAndroidContactPhoneType(contactItem.type));
                operations.add(phoneInsertBuilder.build());
            }
        }


        //get emails and create builder
        if (wpContact.emails != null) {
            // Unlike phones, every email gets its own row, in listing order.
            for (ContactItem email : wpContact.emails) {
                ContentProviderOperation.Builder emailInsertBuilder =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.name)
                                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, wpContact.getAndroidContactEmailType(email.type));
                operations.add(emailInsertBuilder.build());
            }
        }


        //get jobs and create builder
        if (wpContact.job != null || wpContact.company != null) {
            // For a BusinessListing, company was set from the display name, so this branch runs.
            // The else branch is reached only by a business-flagged entry that has neither a job
            // nor a company.
            ContentProviderOperation.Builder jobInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                            .withValue(Organization.COMPANY, wpContact.company)
                            .withValue(Organization.TITLE, wpContact.job)
                            .withValue(Organization.TYPE, Organization.TYPE_WORK);
            operations.add(jobInsertBuilder.build());
        } else if (wpContact.isBusinessListing) {
            // Stores the contact name as the organization company, since business entries get no
            // structured-name row below.
            ContentProviderOperation.Builder jobInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                            .withValue(Organization.COMPANY, wpContact.name);
            operations.add(jobInsertBuilder.build());
        }

        // withSelectionBackReference(0, ...) replaces selection argument 0 (the null placeholder)
        // with the raw contact id from operation 0 when the batch runs. That is why the update can
        // follow the inserts in the same batch.
        if (account != null) {
            accountName = account.name;
            accountType = account.type;

            // the row id in the selection is taken from the raw contact inserted first in this batch
            ContentProviderOperation.Builder accountInsertBuilder = ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                    .withValue(RawContacts.ACCOUNT_NAME, accountName)
                    .withSelection(Data._ID + " = ?", new String[]{null})
                    .withSelectionBackReference(0, rawContactInsertIndex);

            operations.add(accountInsertBuilder.build());

        }

        //create name builder
        if (!wpContact.isBusinessListing) {
            // Business entries skip the structured name; their name is carried by the organization
            // row instead.
            ContentProviderOperation.Builder nameInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, wpContact.name);
            operations.add(nameInsertBuilder.build());
        }


        //create galvanor flag builder
        ContentProviderOperation.Builder customInsertBuilder =
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, GALVANOR_CONTENT_ITEM_TYPE)
                        .withValue(Data.DATA1, GALVANOR_CONTENT_ITEM_VALUE_TRUE);
        // The flag row back-references result 0 as a literal. This matches rawContactInsertIndex
        // only because the raw-contact insert is the first operation in the list.
        operations.add(customInsertBuilder.build());

        //create galvanor's uid  builder
        if (uid != null) {
            // For a person listing with uid "123", DATA1 becomes "PERSON:123".
            // getExistingWPContactId later finds it with the pattern "%:123".
            ContentProviderOperation.Builder customUIDInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.RawContacts.Entity.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, GALVANOR_CONTENT_UID)
                            .withValue(Data.DATA1, createUidForAddressBookContact(uid, wpContact));
            operations.add(customUIDInsertBuilder.build());
        }


        ContentProviderResult[] cpr = null;
        try {
            // Either exception is printed and cpr stays null, so the method still returns an
            // intent, with a null uri.
            cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        Uri uri = null;

        // cpr[0] belongs to the raw-contact insert, so the edit intent points at the RawContacts
        // row rather than the aggregate Contacts row.
        if (cpr != null && cpr.length > 0)
            uri = cpr[0].uri;


        result = new Intent(Intent.ACTION_EDIT, uri);

        return result;
    }

    /**
     * Resolves the destination contact, picks the intent action, then adds insert extras only for
     * values the destination does not already have. Any exception is logged. The intent is then
     * returned as far as it was filled, and it is null if the exception came before it was
     * created.
     */
    private Intent getExistingContactAdderIntent(WPContact wpContact, Context context, Intent existingContactIntent, String contactId) {
        Intent result = null;
        WPContact destinationContact = null;
        try {

            // Reading through the intent takes priority. Its resolved contact id overwrites
            // whatever contactId was passed in, even when that resolved id is null.
            if (existingContactIntent != null) {
                destinationContact = getContactInfoFromContactIntent(context, existingContactIntent);
                if (destinationContact != null)
                    contactId = destinationContact.androidContactId;
            } else if (!TextUtils.isEmpty(contactId)) {
                destinationContact = getContactInfoForContactId(context, contactId);
            }

            // With no id there is no contact to edit, so the contacts app is asked to insert or
            // pick one. Otherwise ACTION_EDIT targets that contact.
            if (TextUtils.isEmpty(contactId)) {
                Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, "0");
                result = new Intent(Intent.ACTION_INSERT_OR_EDIT, contactUri);
            } else {
                Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
                result = new Intent(Intent.ACTION_EDIT, contactUri);
            }

            // The name extra is added only when a destination was found and has no name; when
            // there is no destination at all, no name is sent.
            if (destinationContact != null && TextUtils.isEmpty(destinationContact.name))
                result.putExtra(ContactsContract.Intents.Insert.NAME, wpContact.name);

            // A blank WPContact has every field null, so each comparison below treats every
            // listing value as missing.
            if (destinationContact == null)
                destinationContact = new WPContact();
            if (wpContact.numbers != null) {
                WPLog.d(TAG, "addToExistingContact wpContact.phones");
                // Only the single phone from getPhoneNumberToAdd is offered. It is skipped when
                // the destination holds the same string, ignoring case. Destination numbers were
                // read with "-" removed.
                ContactItem phone = wpContact.getPhoneNumberToAdd();
                if (phone != null && !destinationContact.isNumberExists(phone)) {
                    result.putExtra(ContactsContract.Intents.Insert.PHONE, phone.name);
                    result.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, wpContact.getAndroidContactPhoneTypeValue(phone.type));
                }

            }
            if (wpContact.emails != null) {
                WPLog.d(TAG, "addToExistingContact wpContact.emails");
                // At most three emails map onto the primary, secondary and tertiary extras. Each
                // is skipped independently when the destination already holds that address,
                // ignoring case.
                if (wpContact.emails.length > 0 && !destinationContact.isEmailExists(wpContact.emails[0])) {
                    result.putExtra(ContactsContract.Intents.Insert.EMAIL, wpContact.emails[0].name);
                    result.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, wpContact.getAndroidContactPhoneTypeValue(wpContact.emails[0].type));
                }
                if (wpContact.emails.length > 1 && !destinationContact.isEmailExists(wpContact.emails[1])) {
                    result.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, wpContact.emails[1].name);
                    result.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, wpContact.getAndroidContactPhoneTypeValue(wpContact.emails[1].type));
                }
                if (wpContact.emails.length > 2 && !destinationContact.isEmailExists(wpContact.emails[2])) {
                    result.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, wpContact.emails[2].name);
                    result.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, wpContact.getAndroidContactPhoneTypeValue(wpContact.emails[2].type));
                }
            }
            WPLog.d(TAG, "addToExistingContact wpContact.location :: " + wpContact.location);
            // Addresses are compared in their alphanumeric-only form, ignoring case. "12 Oak St."
            // in Reno, NV and "12 Oak St" in Reno, NV both reduce to "12OakStRenoNV", so no postal
            // extra is added. The extra itself carries the readable location string.
            if (wpContact.location != null
                    && !wpContact.getFullAddressForComparision().equalsIgnoreCase(destinationContact.getFullAddressForComparision())) {
                result.putExtra(ContactsContract.Intents.Insert.POSTAL, wpContact.location);
                result.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, wpContact.androidcontactLocationType);
            }

            // equalsIgnoreCase(null) is false, so a destination with no job or company always
            // receives the listing's value.
            if (wpContact.job != null && !wpContact.job.equalsIgnoreCase(destinationContact.job)) {
                result.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, wpContact.job);
            }
            if (wpContact.company != null && !wpContact.company.equalsIgnoreCase(destinationContact.company)) {
                result.putExtra(ContactsContract.Intents.Insert.COMPANY, wpContact.company);
            }
        } catch (Exception e) {
            WPLog.e(TAG, "Exception encoutered while inserting contact: " + e);
        }
        return result;
    }

    /**
     * Maps a uid to an aggregate contact id in two queries. The first finds the uid data row and
     * reads its raw contact id. The second reads that raw contact's CONTACT_ID. Returns null when
     * either query finds nothing.
     */
    protected String getExistingWPContactId(Context context, String uid) {
        String contactId = null;
        Cursor dataCursor = null;
        try {
            // look up the data row holding the uid, then resolve its contact id
            contactId = null;
            // Only uid rows are searched, and DATA1 must end with ":" followed by the uid. A stored
            // value such as "PERSON:123" or "BUSINESS:123" is therefore found by the bare uid
            // "123". Only the first matching data row is used.
            String selectionPhone = Data.MIMETYPE + " = ? AND " + Data.DATA1 + " like ?";

            dataCursor = context.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI, new String[]{Data._ID, ContactsContract.Data.RAW_CONTACT_ID}, selectionPhone, new String[]{GALVANOR_CONTENT_UID, "%:" + uid}, null);

            if (dataCursor != null && dataCursor.moveToFirst()) {
                // Only the raw contact of the first matching data row is followed.
                String rawContactId = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

                if (!TextUtils.isEmpty(rawContactId)) {
                    Cursor rawContactsReferenceCursor = null;
                    try {
                        // The raw contact id is placed inline in the selection, quoted, rather
                        // than passed as a selection argument.
                        rawContactsReferenceCursor = context.getContentResolver()
                                .query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                                        ContactsContract.RawContacts._ID + "=\"" + rawContactId + "\"", null, null);

                        if (rawContactsReferenceCursor != null && rawContactsReferenceCursor.moveToFirst()) {
                            contactId = rawContactsReferenceCursor.getString(rawContactsReferenceCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                        }

                    } finally {
                        if (rawContactsReferenceCursor != null)
                            rawContactsReferenceCursor.close();
                    }
                }
            }
        } finally {
            dataCursor.close();
        }
        return contactId;
    }


    /**
     * Returns true when the first flag row has a non-empty DATA1 and, if a uid row exists, the
     * first uid row is non-empty too. A contact with the flag row but no uid row counts as having
     * info; with no flag row the result is false. Errors are logged and the value reached so far
     * is returned.
     */
    private boolean doesContactHasWPInfo(Context context, String contactId) {
        boolean result = false;
        if (!TextUtils.isEmpty(contactId)) {
            Cursor wpFlagDataCursor = null;
            Cursor wpIdDataCursor = null;
            ContentResolver resolver = context.getContentResolver();
            try {
                String whereClause = Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] whereParameters = new String[]{contactId, GALVANOR_CONTENT_ITEM_TYPE};

                wpFlagDataCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereParameters, null);

                if (wpFlagDataCursor != null && wpFlagDataCursor.moveToFirst()) {
                    String flagValue = wpFlagDataCursor.getString(wpFlagDataCursor.getColumnIndex(Data.DATA1));
                    result = !TextUtils.isEmpty(flagValue);
                }
                whereParameters = new String[]{contactId, GALVANOR_CONTENT_UID};
                wpIdDataCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, whereParameters, null);

                if (wpIdDataCursor != null && wpIdDataCursor.moveToFirst()) {
                    String flagValue = wpIdDataCursor.getString(wpIdDataCursor.getColumnIndex(Data.DATA1));
                    result = result && !TextUtils.isEmpty(flagValue);
                }
            } catch (Exception e) {
                WPLog.e(getClass().getSimpleName(), "Exception encoutered while getting contact details: " + e);
            } finally {
                if (wpIdDataCursor != null)
                    wpIdDataCursor.close();
                if (wpFlagDataCursor != null)
                    wpFlagDataCursor.close();
            }
        }
        return result;
    }

    /**
     * Adds the flag row, plus the uid row when uid is non-null, to the first raw contact of the
     * contact behind the intent. It writes nothing if the contact already has Galvanor info, so
     * repeated calls don't stack duplicate rows. It returns the contact id found, even when
     * nothing was written.
     */
    private String updateContactWithWPFlag(WPContact wpContact, Context context, Intent existingContactIntent, String uid) {
        String contactId = null;
        String rawContactId = null;
        Cursor contactsReferenceCursor = null;
        Cursor rawContactsReferenceCursor = null;
        try {

            // The intent's data uri is queried as is, and its _ID column is read as a Contacts id.
            // The intent must therefore point at a contact row.
            contactsReferenceCursor = context.getContentResolver()
                    .query(existingContactIntent.getData(), null, null, null, null);
            if (contactsReferenceCursor != null && contactsReferenceCursor.moveToFirst()) {
                contactId = contactsReferenceCursor.getString(contactsReferenceCursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Skips every write when the contact already carries the info, which leaves
                // rawContactId null and the batch below unbuilt.
                if (!doesContactHasWPInfo(context, contactId)) {
                    try {
                        rawContactsReferenceCursor = context.getContentResolver()
                                .query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                                        ContactsContract.RawContacts.CONTACT_ID + "=\"" + contactId + "\"", null, null);

                        // Only the first raw contact of the aggregate receives the rows.
                        if (rawContactsReferenceCursor != null && rawContactsReferenceCursor.moveToFirst()) {
                            rawContactId = rawContactsReferenceCursor.getString(rawContactsReferenceCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                        }
                    } finally {
                        rawContactsReferenceCursor.close();
                    }
                }
            }
        } finally {
            if (contactsReferenceCursor != null)
                contactsReferenceCursor.close();
        }

        if (rawContactId != null) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // The raw contact already exists, so its id is set directly instead of through a back
            // reference.
            ContentProviderOperation.Builder wpInsertBuilder =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValue(Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(Data.MIMETYPE, GALVANOR_CONTENT_ITEM_TYPE)
                            .withValue(Data.DATA1, GALVANOR_CONTENT_ITEM_VALUE_TRUE);
            ops.add(wpInsertBuilder.build());

            if (uid != null) {
                ContentProviderOperation.Builder wpUIDInsertBuilder =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValue(Data.RAW_CONTACT_ID, rawContactId)
                                .withValue(Data.MIMETYPE, GALVANOR_CONTENT_UID)
                                .withValue(Data.DATA1, createUidForAddressBookContact(uid, wpContact));
                ops.add(wpUIDInsertBuilder.build());

            }
            try {
                // A failed batch is only printed; the contact id is still returned to the caller.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        return contactId;
    }

    /**
     * Returns a WPContact, never null here. If the intent's uri matches nothing, the result is a
     * blank WPContact with a null id. Otherwise the _ID found is passed to
     * getContactInfoForContactId for a full read. Query exceptions are not caught.
     */
    public WPContact getContactInfoFromContactIntent(Context context, Intent existingContactIntent) {
        WPContact result = null;
        Cursor contactsReferenceCursor = null;
        result = new WPContact();
        try {

            contactsReferenceCursor = context.getContentResolver()
                    .query(existingContactIntent.getData(), null, null, null, null);

            if (contactsReferenceCursor != null && contactsReferenceCursor.moveToFirst()) {
                result.androidContactId = contactsReferenceCursor.getString(contactsReferenceCursor.getColumnIndex(ContactsContract.Contacts._ID));
                result = getContactInfoForContactId(context, result.androidContactId);
            }
        } finally {
            if (contactsReferenceCursor != null)
                contactsReferenceCursor.close();
        }
        return result;
    }

    /**
     * The prefix depends only on the runtime type of wpListing: a Listing flagged as a business
     * still gets "PERSON:". For example, uid "42" on a BusinessListing becomes "BUSINESS:42". A
     * null uid is returned unchanged.
     */
    private String createUidForAddressBookContact(String uid, WPContact wpContact) {
        if (uid != null) {
            String perfix = "PERSON:";
            if (wpContact.wpListing instanceof BusinessListing)
                perfix = "BUSINESS:";
            uid = perfix + uid;
        }
        return uid;
    }

    /**
     * Matches phone rows using the LIKE pattern from FormattingUtil.formatNumberLike and takes the
     * contact id of the first row. With no match or an error, contactId stays null and the full
     * read returns a WPContact with only null fields.
     */
    private WPContact getContactInfoForPhoneNumber(Context context, String number) {
        String contactId = null;
        Cursor phones = null;
        try {
            ContentResolver cr = context.getContentResolver();
            WPLog.d(TAG, "performing query on number: " + number);
            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
                    new String[]{FormattingUtil.formatNumberLike(number)}, null);

            if (phones.getCount() > 0) {
                if (phones.moveToNext()) {
                    contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    WPLog.d(TAG, "Found match with contactId: " + contactId);
                }
            }
        } catch (Exception e) {
            WPLog.e(TAG, "Exception encoutered while getting contact details: " + e);
        } finally {
            if (phones != null)
                phones.close();
        }


        return getContactInfoForContactId(context, contactId);
    }

    /**
     * Reads one contact in five queries: its display name, all phones, all emails, the first
     * postal row and the first organization row. An empty id returns a WPContact with nothing else
     * set. An exception partway through leaves the fields read so far, after logging.
     */
    private WPContact getContactInfoForContactId(Context context, String contactId) {
        WPContact result = null;
        result = new WPContact();
        result.androidContactId = contactId;
        if (!TextUtils.isEmpty(contactId)) {
            Cursor name = null;
            Cursor phones = null;
            Cursor addresses = null;
            Cursor emails = null;
            Cursor jobs = null;
            try {
                ContentResolver cr = context.getContentResolver();

                name = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                        ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
                if (name.getCount() > 0) {
                    if (name.moveToNext()) {
                        result.name = name.getString(name.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                }
                String selectionPhone = ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] selectionParamsPhone = new String[]{contactId,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
                phones = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        selectionPhone, selectionParamsPhone, null);

                if (phones != null) {
                    // The array is sized to the row count and filled in cursor order. Phone types
                    // are not read, so every item's type stays null.
                    result.numbers = new ContactItem[phones.getCount()];
                    int numberCounter = 0;
                    while (phones.moveToNext()) {
                        ContactItem phone = new ContactItem();
                        phone.name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        // Dashes are stripped, so "206-555-0100" is stored as "2065550100".
                        // Duplicate checks in getExistingContactAdderIntent compare against this
                        // form.
                        phone.name = phone.name.replaceAll("-", "");
                        result.numbers[numberCounter++] = phone;
                    }
                }
                String selectionEmail = ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] selectionParamsEmail = new String[]{contactId,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
                emails = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        selectionEmail, selectionParamsEmail, null);

                if (emails != null) {
                    result.emails = new ContactItem[emails.getCount()];
                    int numberCounter = 0;
                    while (emails.moveToNext()) {
                        ContactItem email = new ContactItem();
                        email.name = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        result.emails[numberCounter++] = email;
                    }
                }

                String selectionAddress = ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] selectionParamsAddress = new String[]{contactId,
                        StructuredPostal.CONTENT_ITEM_TYPE};
                addresses = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        selectionAddress, selectionParamsAddress, null);
                // location is built only from city and state. "Reno" and "NV" give "Reno, NV"; a
                // single value gives just that value; with neither, location stays null and
                // toListing leaves the address out.
                if (addresses.getCount() > 0) {
                    if (addresses.moveToNext()) {
                        result.street = addresses.getString(addresses.getColumnIndex(StructuredPostal.STREET));
                        result.city = addresses.getString(addresses.getColumnIndex(StructuredPostal.CITY));
                        result.state = addresses.getString(addresses.getColumnIndex(StructuredPostal.REGION));
                        result.zip = addresses.getString(addresses.getColumnIndex(StructuredPostal.POSTCODE));
                        if (result.city != null && result.state != null)
                            result.location = result.city + ", " + result.state;
                        else if (result.city != null)
                            result.location = result.city;
                        else if (result.state != null)
                            result.location = result.state;
                    }
                }
                String selectionJob = ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] selectionParamsJob = new String[]{contactId,
                        Organization.CONTENT_ITEM_TYPE};
                jobs = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        selectionJob, selectionParamsJob, null);
                // The job and company come only from the first organization row.
                if (jobs != null && jobs.moveToNext()) {
                    result.job = jobs.getString(jobs.getColumnIndex(Organization.TITLE));
                    result.company = jobs.getString(jobs.getColumnIndex(Organization.COMPANY));
                }
            } catch (Exception e) {
                WPLog.e(TAG, "Exception encoutered while getting contact details: " + e);
            } finally {
                if (name != null)
                    name.close();
                if (phones != null)
                    phones.close();
                if (emails != null)
                    emails.close();
                if (jobs != null)
                    jobs.close();
                if (addresses != null)
                    addresses.close();
            }
        }
        return result;
    }

    /**
     * True as soon as the LIKE pattern matches any phone row. An exception is logged and the
     * method returns false.
     */
    private boolean isNumberInContacts(Context context, String number) {
        boolean result = false;
        Cursor phones = null;
        try {
            ContentResolver cr = context.getContentResolver();
            WPLog.d(TAG, "Checking contacts for number: " + number);
            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
                    new String[]{FormattingUtil.formatNumberLike(number)}, null);
            if (phones.getCount() > 0) {
                if (phones.moveToNext()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            WPLog.e(TAG, "Exception encoutered while looking up number in contacts: " + e);
        } finally {
            if (phones != null)
                phones.close();
        }
        return result;
    }

    /**
     * Flat contact record used in both directions. It is built from a listing before writing, with
     * wpListing set, or filled from provider rows when reading, with androidContactId set. Phone
     * and email values sit in ContactItem arrays.
     */
    public static class WPContact {
        public String name;
        public String street;
        public String city;
        public String state;
        public String zip;
        public String location;
        public String job;
        public String company;
        public ContactItem[] numbers;
        public ContactItem[] emails;
        /**
         * A StructuredPostal type constant, chosen by setPhoneAndLocationType.
         */
        public int androidcontactLocationType;
        public boolean isBusinessListing;
        public String androidContactId;
        /**
         * Set only by the listing constructor. createUidForAddressBookContact reads it to pick the
         * uid prefix.
         */
        public ListingBase wpListing;

        public WPContact() {

        }

        /**
         * Copies phones and emails in order into ContactItem arrays, and the address fields plus
         * their formatted location. Business details come from the listing's runtime type: a
         * BusinessListing uses its display name as the company, while a Listing supplies its
         * business flag, business name and first person's job title.
         */
        public WPContact(ListingBase listingBaseInfo) {
            wpListing = listingBaseInfo;
            ContactItem item;
            if (listingBaseInfo.phones != null && listingBaseInfo.phones.length > 0) {
                numbers = new ContactItem[listingBaseInfo.phones.length];
                int index = 0;
                for (Phone num : listingBaseInfo.phones) {
                    item = new ContactItem();
                    item.name = num.number;
                    item.type = num.type;
                    numbers[index++] = item;
                }
            }
            if (listingBaseInfo.emails != null && listingBaseInfo.emails.length > 0) {
                emails = new ContactItem[listingBaseInfo.emails.length];
                int index = 0;
                for (Email email : listingBaseInfo.emails) {
                    item = new ContactItem();
                    item.name = email.address;
                    item.type = email.type;
                    emails[index++] = item;
                }
            }
            name = listingBaseInfo.displayName;

            if (listingBaseInfo.address != null) {
                street = listingBaseInfo.address.street;
                city = listingBaseInfo.address.city;
                state = listingBaseInfo.address.state;
                zip = listingBaseInfo.address.zip;

                location = getFullAddress();
            }
            if (listingBaseInfo instanceof BusinessListing) {
                company = listingBaseInfo.displayName;
                isBusinessListing = true;
            } else if (listingBaseInfo instanceof Listing) {
                isBusinessListing = ((Listing) listingBaseInfo).isBusinessLisitng();
                company = ((Listing) listingBaseInfo).businessName;
                if (((Listing) listingBaseInfo).people != null && ((Listing) listingBaseInfo).people.length > 0)
                    job = ((Listing) listingBaseInfo).people[0].jobTitle;
            }
            // Must run last, because the chosen type depends on isBusinessListing and numbers,
            // which are set above.
            setPhoneAndLocationType();
        }

        /**
         * Reverse of the listing constructor. The address is created only when location is
         * non-null, and people gets a single Person only when a job is set.
         */
        public Listing toListing() {
            Listing result = new Listing();
            Phone phone;
            if (numbers != null) {
                result.phones = new Phone[numbers.length];
                int index = 0;
                for (ContactItem num : numbers) {
                    phone = new Phone();
                    phone.number = num.name;
                    phone.type = num.type;

                    result.phones[index++] = phone;
                }
            }
            Email email;
            if (emails != null) {
                result.emails = new Email[emails.length];
                int index = 0;
                for (ContactItem em : emails) {
                    email = new Email();
                    email.address = em.name;
                    email.type = em.type;

                    result.emails[index++] = email;
                }
            }

            result.displayName = name;


            if (location != null) {
                result.address = new Address();
                result.address.street = street;
                result.address.state = state;
                result.address.city = city;
                result.address.zip = zip;
            }
            result.businessName = company;
            if (job != null) {
                result.people = new Person[1];
                Person person = new Person();
                person.jobTitle = job;
                result.people[0] = person;
            }
            return result;
        }

        /**
         * The display name is taken from company, not name, so a contact with no organization row
         * yields a null display name.
         */
        public BusinessListing toBusinessListing() {
            BusinessListing result = new BusinessListing();
            Phone phone;
            if (numbers != null) {
                result.phones = new Phone[numbers.length];
                int index = 0;
                for (ContactItem num : numbers) {
                    phone = new Phone();
                    phone.number = num.name;
                    phone.type = num.type;

                    result.phones[index++] = phone;
                }
            }
            Email email;
            if (emails != null) {
                result.emails = new Email[emails.length];
                int index = 0;
                for (ContactItem em : emails) {
                    email = new Email();
                    email.address = em.name;
                    email.type = em.type;

                    result.emails[index++] = email;
                }
            }

            result.displayName = company;

            if (location != null) {
                result.address = new Address();
                result.address.street = street;
                result.address.state = state;
                result.address.city = city;
                result.address.zip = zip;
            }
            return result;
        }

        /**
         * Concatenates street, city, state and zip without separators, then drops every
         * non-alphanumeric character. "12 Oak St.", "Reno", "NV", "89501" gives
         * "12OakStRenoNV89501". Callers compare the result ignoring case.
         */
        public String getFullAddressForComparision() {
            StringBuilder locationBuilder = new StringBuilder(128);

            if (!TextUtils.isEmpty(street)) {
                locationBuilder.append(street);
            }

            if (!TextUtils.isEmpty(city)) {
                locationBuilder.append(city);
            }

            if (!TextUtils.isEmpty(state)) {
                locationBuilder.append(state);
            }

            if (!TextUtils.isEmpty(zip)) {
                locationBuilder.append(zip);
            }
            String fullFormattedAddress = locationBuilder.toString();
            fullFormattedAddress = fullFormattedAddress.replaceAll("[^A-Za-z0-9]", "");
            return fullFormattedAddress;
        }

        /**
         * Produces text such as "12 Oak St, Reno, NV 89501". trim removes only whitespace, so with
         * just a street and city the result is "12 Oak St, Reno,". With no fields it returns "",
         * not null.
         */
        public String getFullAddress() {
            StringBuilder locationBuilder = new StringBuilder(128);

            if (!TextUtils.isEmpty(street)) {
                locationBuilder.append(street);
                locationBuilder.append(", ");
            }

            if (!TextUtils.isEmpty(city)) {
                locationBuilder.append(city);
                locationBuilder.append(", ");
            }

            if (!TextUtils.isEmpty(state)) {
                locationBuilder.append(state);
                locationBuilder.append(" ");
            }

            if (!TextUtils.isEmpty(zip)) {
                locationBuilder.append(zip);

            }
            return locationBuilder.toString().trim();
        }

        /**
         * String form for ContentProviderOperation values.
         */
        public String getAndroidContactPhoneType(String type) {
            return String.valueOf(getAndroidContactPhoneTypeValue(type));
        }

        /**
         * Business entries always map to TYPE_WORK. Otherwise "work" maps to TYPE_WORK and
         * "mobile" to TYPE_MOBILE, ignoring case; null or any other label gives TYPE_HOME.
         */
        public int getAndroidContactPhoneTypeValue(String type) {
            int result = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;

            if (isBusinessListing) {
                result = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
            } else {
                if (type != null) {
                    if (type.equalsIgnoreCase("work"))
                        result = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                    else if (type.equalsIgnoreCase("mobile"))
                        result = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                }
            }
            return result;
        }

        /**
         * Returns the first number typed "PRIMARY" (ignoring case), else the first number, else
         * null when there are none.
         */
        public ContactItem getPhoneNumberToAdd() {
            ContactItem phoneToAdd = null;
            if (numbers != null && numbers.length > 0) {
                phoneToAdd = numbers[0];

                for (ContactItem phone : numbers) {
                    if ("PRIMARY".equalsIgnoreCase(phone.type)) {
                        phoneToAdd = phone;
                        return phoneToAdd;
                    }
                }
            }
            return phoneToAdd;
        }

        /**
         * Same label mapping as the phone type, but using the Email type constants, returned as a
         * string.
         */
        public String getAndroidContactEmailType(String type) {
            int result = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
            if (isBusinessListing)
                result = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
            else {
                if (type != null) {
                    if (type.equalsIgnoreCase("work"))
                        result = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
                    else if (type.equalsIgnoreCase("mobile"))
                        result = ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
                }
            }
            return String.valueOf(result);
        }

        /**
         * Matches when any stored number equals the argument's name, ignoring case. The argument's
         * name must be non-null.
         */
        public boolean isNumberExists(ContactItem number) {
            boolean result = false;
            if (numbers != null) {
                for (ContactItem ct : numbers) {
                    if (number.name.equalsIgnoreCase(ct.name))
                        return true;
                }
            }
            return result;
        }

        public boolean isEmailExists(ContactItem email) {
            boolean result = false;
            if (emails != null) {
                for (ContactItem em : emails) {
                    if (em.name.equalsIgnoreCase(email.name))
                        return true;
                }
            }
            return result;
        }

        /**
         * Business entries use TYPE_WORK. Otherwise TYPE_WORK applies only when the first number's
         * type is "work"; every other case keeps TYPE_HOME.
         */
        private void setPhoneAndLocationType() {
            androidcontactLocationType = StructuredPostal.TYPE_HOME;
            if (isBusinessListing)
                androidcontactLocationType = StructuredPostal.TYPE_WORK;
            else {
                if (numbers != null && numbers.length > 0 && numbers[0].type != null) {
                    if (numbers[0].type.equalsIgnoreCase("work"))
                        androidcontactLocationType = StructuredPostal.TYPE_WORK;
                    else if (numbers[0].type.equalsIgnoreCase("mobile")) {
                        // mobile numbers keep the home address type
                    }
                }
            }
        }

        /**
         * Used for debug logging; any null field or type is omitted from the output.
         */
        @Override
        public String toString() {
            StringBuffer result = new StringBuffer();
            if (numbers != null) {
                for (ContactItem num : numbers) {
                    result.append("number: " + num.name + "\n");
                    if (num.type != null)
                        result.append("type: " + num.type + "\n");
                }
            }
            if (emails != null) {
                for (ContactItem num : emails) {
                    result.append("emails: " + num.name + "\n");
                    if (num.type != null)
                        result.append("type: " + num.type + "\n");
                }
            }
            if (name != null)
                result.append("name: " + name + "\n");

            if (street != null)
                result.append("street: " + street + "\n");

            if (city != null)
                result.append("city: " + city + "\n");

            if (state != null)
                result.append("state: " + state + "\n");

            if (location != null)
                result.append("location: " + location + "\n");

            if (zip != null)
                result.append("zip: " + zip + "\n");

            if (job != null)
                result.append("job: " + job + "\n");

            if (company != null)
                result.append("company: " + company + "\n");

            return result.toString();

        }

    }

    /**
     * One phone or email entry: name holds the number or address, and type holds the raw label,
     * such as "work" or "PRIMARY".
     */
    private static class ContactItem {
        public String name;
        public String type;
    }
}
