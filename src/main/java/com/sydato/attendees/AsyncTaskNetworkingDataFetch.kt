/*
 * Runs a background job that gathers four lists for the networking screens: attendees,
 * connections, invitations and suggested connections. Each comes from a local cache, the REST API
 * or both, and the result goes to a listener on the main thread. doInBackground calls the four
 * fetchers in a fixed order, and each one fills a list field. assignConnectionStatus then copies
 * connection and invitation status onto attendees and suggestions, matched by legacyUserId. A
 * cache is read when it was checked within the last minute. The network is used only when data is
 * forced or missing and a connection is available; every fetcher except attendees also needs a
 * session token.
 */
package com.sydato.attendees

import android.content.Context
import android.os.AsyncTask

import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.cache.ConnectionCache
import com.sydato.attendees.cache.InvitationCache
import com.sydato.attendees.cache.SuggestedConnectionCache
import com.sydato.attendees.event.EventConnectInvitationUpdated
import com.sydato.attendees.suggestedconnections.SuggestedConnection
import com.sydato.attendees.util.ConnectionUserFactory
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.NetworkUtil
import com.sydato.util.Util1

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class AsyncTaskNetworkingDataFetch(
    private val context: Context,
    private val force: Boolean,
    guide: Guide?,
    private val listener: Listener
) : AsyncTask<Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult>() {

    /**
     * One minute, 60000 ms; shouldLoadFromCache treats a cache checked more recently than this as
     * fresh.
     */
    private val DATA_UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    /**
     * Sentinel stored in guideId when no guide is given; getInvitations skips its guide filter
     * when it sees this value.
     */
    private val NO_GUIDE_VALUE = -1L
    private val name = "AsyncTaskNetworkingDataFetch"
    /**
     * Empty when there is no guide; this value still keys the attendee and suggestion caches and
     * the API calls.
     */
    private val productIdentifier: String = guide?.productIdentifier ?: ""
    /**
     * Typed Any so it can hold either the guide's id or the Long sentinel; getInvitations compares
     * it through toString.
     */
    private val guideId: Any = guide?.guideId ?: NO_GUIDE_VALUE
    private val api: NetworkingApi = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)
    /**
     * Captured once at construction; getInvitations and assignConnectionStatus compare invitation
     * parties against GlobalsUtil.CURRENT_USER read afresh at call time.
     */
    private val currentUser: User? = GlobalsUtil.CURRENT_USER
    private val userId: String? = currentUser?.legacyUserId
    private val attendeeCache: AttendeeCache = AttendeeCache(context, productIdentifier)
    private val connectionCache: ConnectionCache = ConnectionCache(context, userId)
    private val invitationCache: InvitationCache = InvitationCache(context, userId)
    private val suggestedConnectionCache: SuggestedConnectionCache = SuggestedConnectionCache(context, productIdentifier, userId)
    private val connectionUserFactory: ConnectionUserFactory = ConnectionUserFactory()
    /**
     * Session token read once; when null or empty, shouldRequestNewDataIfLoggedIn blocks the
     * connection, invitation and suggestion requests.
     */
    private val jwt: String? = BaseSessionState.getInstance().data
    private var attendeeList: List<Attendee> = listOf()
    private var connectionList: List<Connection> = listOf()
    private var invitationList: MutableList<Invitation> = mutableListOf()
    private var suggestedConnectionList: List<SuggestedConnection> = listOf()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this fills
     * attendeeList before the two flags below read it.
     */
    init {
        attendeeList = loadAttendeesFromCache()
    }

    private val shouldUpdateInProgress: Boolean = attendeeList.isEmpty()
    private val shouldUpdateAtStartWithCache: Boolean = !shouldUpdateInProgress

    interface Listener {
        fun onAllNetworkingDataFetched(networkingDataFetchResult: NetworkingDataFetchResult)
    }

    /**
     * Builds a map from legacyUserId to a user carrying connection data, then copies four fields
     * onto matching attendees and suggestion users. Entries without a match keep their current
     * values.
     */
    private fun assignConnectionStatus() {
        // With no current user nothing is copied, and the lists keep whatever status they already
        // had.
        currentUser ?: return
        val map = mutableMapOf<String, Attendee>()

        // Connections go in first and invitations second, so for the same legacyUserId the
        // invitation's user replaces the connection's user in the map.
        for (connection in connectionList) {
            connectionUserFactory.getConnectionUser(connection)?.let {
                connectionUserFactory.getConnectionUser(connection)?.let { map.put(it.legacyUserId, it) }
            }
        }
        for (invitation in invitationList) {
            // Only invitations where the current user is one of the two parties count.
            if ((GlobalsUtil.CURRENT_USER == invitation.inviter || GlobalsUtil.CURRENT_USER == invitation.invitee)) {
                // Picks the other party: the inviter when the current user was invited, otherwise
                // the invitee.
                val otherUser = if (GlobalsUtil.CURRENT_USER == invitation.invitee) invitation.inviter else invitation.invitee
                map.put(otherUser.legacyUserId, otherUser)
            }
        }
        for (attendee in attendeeList) {
            val legacyUserId = attendee.legacyUserId
            if (map.containsKey(legacyUserId)) {
                val userWithConnectionData = map[legacyUserId]!!
                attendee.connectionStatus = userWithConnectionData.connectionStatus
                attendee.connectionGuideName = userWithConnectionData.connectionGuideName
                attendee.connectionId = userWithConnectionData.connectionId
                attendee.invitationId = userWithConnectionData.invitationId
            }
        }

        for (suggestedConnection in suggestedConnectionList) {
            val legacyUserId = suggestedConnection.user.legacyUserId
            if (map.containsKey(legacyUserId)) {
                val userWithConnectionData = map[legacyUserId]!!
                suggestedConnection.user.connectionStatus = userWithConnectionData.connectionStatus
                suggestedConnection.user.connectionGuideName = userWithConnectionData.connectionGuideName
                suggestedConnection.user.connectionId = userWithConnectionData.connectionId
                suggestedConnection.user.invitationId = userWithConnectionData.invitationId
            }
        }
    }

    /**
     * assignConnectionStatus works on the list fields, not on these parameters. doInBackground
     * passes those same lists, so the result holds the updated objects.
     */
    private fun constructResultObject(
        attendees: List<Attendee>,
        connections: List<Connection>,
        invitations: List<Invitation>,
        suggestedConnections: List<SuggestedConnection>
    ): NetworkingDataFetchResult {
        assignConnectionStatus()
        val result = NetworkingDataFetchResult()
        result.attendees = attendees
        result.connections = connections
        result.invitations = invitations
        result.suggestedConnections = suggestedConnections
        return result
    }

    /**
     * A null or empty list leaves the existing cache and its timestamp alone. Otherwise the cache
     * is fully replaced, and the request's start time is recorded, so the next incremental request
     * begins from when this one started.
     */
    private fun cacheAttendees(attendees: List<Attendee>?, timeStamp: Long) {
        if (attendees != null && !attendees.isEmpty()) {
            attendeeCache.deleteAll()
            attendeeCache.write(attendees)
            attendeeCache.updateLastTimeChecked(timeStamp)
        }
    }

    private fun cacheConnections(connectionList: List<Connection>?) {
        if (connectionList != null && !connectionList.isEmpty()) {
            // The write happens only if deletion reports success, but the last-checked time is
            // updated either way.
            if (connectionCache.deleteAll(true)) {
                connectionCache.write(connectionList)
            }
            connectionCache.updateLastTimeChecked()
        }
    }

    private fun cacheInvitations(invitationList: List<Invitation>?) {
        if (invitationList != null && !invitationList.isEmpty()) {
            if (invitationCache.deleteAll(true)) {
                invitationCache.write(invitationList)
            }
            invitationCache.updateLastTimeChecked()
        }
    }

    private fun cacheSuggestedConnections(suggestedConnectionList: List<SuggestedConnection>?) {
        if (suggestedConnectionList != null && !suggestedConnectionList.isEmpty()) {
            if (suggestedConnectionCache.deleteAll(true)) {
                suggestedConnectionCache.write(suggestedConnectionList)
            }
            suggestedConnectionCache.updateLastTimeChecked()
        }
    }

    /**
     * Unlike the other fetchers, this always reloads the cache, ignoring its age. It requests only
     * when forced or when the cache is empty.
     */
    private fun getAttendees() {
        attendeeList = loadAttendeesFromCache()
        if (shouldRequestNewData(attendeeList.isEmpty())) {
            try {
                val newAttendeesStartTime = System.currentTimeMillis()
                val newAttendeesList: MutableList<Attendee> = mutableListOf()
                // Sends the cache's last-checked time converted from milliseconds to seconds.
                var attendeePaginatedResponse = api.getAttendees(
                    productIdentifier,
                    Util1.millisToSeconds(attendeeCache.lastTimeChecked)
                ).execute().body()
                // Follows pages until the body or its results are null or there is no next link.
                // For example, with three pages the loop makes three calls, stopping after the
                // third has next == null.
                while (attendeePaginatedResponse?.results != null) {
                    attendeePaginatedResponse.results?.let { newAttendeesList.addAll(it) }
                    if (attendeePaginatedResponse.next == null) break
                    attendeePaginatedResponse =
                        api.getMoreAttendees(attendeePaginatedResponse.next).execute().body()
                }

                // The new items are merged with the cached ones and only checked-in attendees are
                // kept; on IOException the cached list stays as loaded.
                attendeeList = joinAttendeesListsFilteringIsCheckedIn(attendeeList, newAttendeesList)
                cacheAttendees(attendeeList, newAttendeesStartTime)
            } catch (e: IOException) {
                //Okay, there's just no attendee data. No problem.
            }
        }
    }

    private fun getConnections() {
        // For example, if the cache was checked 30 s ago it is read, and when it is non-empty and
        // not forced, no request follows. If it was checked 5 min ago it is not read, so the list
        // stays empty and a request is made.
        if (shouldLoadFromCache(connectionCache.lastTimeChecked)) {
            connectionList = loadConnectionsFromCache()
        }
        if (shouldRequestNewDataIfLoggedIn(connectionList.isEmpty())) {
            var connections: List<Connection>? = null
            try {
                connections = api.connections.execute().body()
            } catch (ignored: IOException) {
            }

            // A null body, from an error response or a caught IOException, falls back to the cache
            // whatever its age.
            if (connections != null) {
                connectionList = connections
                cacheConnections(connections)
            } else {
                connectionList = loadConnectionsFromCache()
            }
        } else if (connectionList.isEmpty()) {
            connectionList = loadConnectionsFromCache()
        }
        // Stamps each connection's user with the connection id, the guide name (empty when there
        // is no guide) and ACTIVE status; assignConnectionStatus later reads these.
        for (connection in connectionList) {
            connectionUserFactory.getConnectionUser(connection)?.let { user ->
                user.connectionId = connection.id
                user.connectionGuideName = if (connection.connectionGuide != null) connection.connectionGuide.name else ""
                user.connectionStatus = Attendee.ConnectionStatus.ACTIVE
                user.connectionStatus = Attendee.ConnectionStatus.ACTIVE

            }
        }
        // Sorts connectionList with UserUtil.sortConnectionList, which is given the context and
        // the user factory.
        UserUtil.sortConnectionList(context, connectionList, connectionUserFactory)
    }

    private fun getInvitations() {
        if (shouldLoadFromCache(invitationCache.lastTimeChecked)) {
            invitationList = loadInvitationsFromCache()
        }

        // Follows the same cache-then-network pattern as getConnections. On success it also posts
        // EventConnectInvitationUpdated on the default EventBus.
        if (shouldRequestNewDataIfLoggedIn(invitationList.isEmpty())) {
            var invitations: MutableList<Invitation>? = null
            try {
                invitations = api.invitations.execute().body()
            } catch (ignored: IOException) {
            }

            if (invitations != null) {
                try {
                    invitationList = invitations
                    cacheInvitations(invitations)
                    EventBus.getDefault().post(EventConnectInvitationUpdated())
                } catch (e: ClassCastException) {
                    CrashLogger.logException(e)
                }
            } else {
                invitationList = loadInvitationsFromCache()
            }
        } else if (invitationList.isEmpty()) {
            invitationList = loadInvitationsFromCache()
        }

        // Invitations missing either party are skipped. Both parties get the invitation id, and
        // the non-current party is marked INBOUND when it sent the invitation or OUTBOUND when it
        // received it.
        invitationList.forEach { invitation ->
            if (invitation.invitee == null || invitation.inviter == null) {
                return@forEach
            }

            invitation.invitee.invitationId = invitation.id
            invitation.inviter.invitationId = invitation.id

            if (invitation.invitee == GlobalsUtil.CURRENT_USER) {
                invitation.inviter.connectionStatus = Attendee.ConnectionStatus.INBOUND
            } else if (invitation.inviter == GlobalsUtil.CURRENT_USER) {
                invitation.invitee.connectionStatus = Attendee.ConnectionStatus.OUTBOUND
            }
        }

        // If we are searching people from a specific Guide, remove the invitations that aren't related to that Guide
        if (guideId != NO_GUIDE_VALUE && invitationList.isNotEmpty()) {
            // Removes items in place through the iterator; the guide ids are compared as strings,
            // so a guideId of 42L matches a connectionGuide id of "42".
            val invitationsIterator = invitationList.iterator()
            while (invitationsIterator.hasNext()) {
                val invitation = invitationsIterator.next()
                if (invitation.connectionGuide.id != guideId.toString()) {
                    invitationsIterator.remove()
                }
            }
        }
    }

    private fun getSuggestedConnections() {
        if (shouldLoadFromCache(suggestedConnectionCache.lastTimeChecked)) {
            suggestedConnectionList = loadSuggestedConnectionsFromCache()
        }
        // Suggestions are fetched page by page like attendees. The fetched list is assigned even
        // when empty, though cacheSuggestedConnections then leaves the cache untouched.
        if (shouldRequestNewDataIfLoggedIn(suggestedConnectionList.isEmpty())) {
            try {
                val newAttendeesList: MutableList<SuggestedConnection> = mutableListOf()
                var suggestedConnectionPaginatedResponse =
                        api.getSuggestedConnections(productIdentifier).execute().body()
                while (suggestedConnectionPaginatedResponse?.results != null) {
                    suggestedConnectionPaginatedResponse.results?.let { newAttendeesList.addAll(it) }
                    if (suggestedConnectionPaginatedResponse.next == null) break
                    suggestedConnectionPaginatedResponse =
                            api.getMoreSuggestedConnections(suggestedConnectionPaginatedResponse.next).execute().body()
                }
                cacheSuggestedConnections(newAttendeesList)
                suggestedConnectionList = newAttendeesList
            } catch (e: IOException) {
                // Keep the current suggestions when the request fails
            }
        }
    }

    private fun joinAttendeesListsFilteringIsCheckedIn(
        attendeesListA: List<Attendee>?,
        attendeesListB: List<Attendee>?
    ): List<Attendee> {

        // If either list is null, the result is list B, or an empty list when B is also null.
        if (attendeesListA == null || attendeesListB == null) {
            return attendeesListB ?: listOf()
        }

        // New items (B) come first, so on a repeated attendeeId the fresh record wins. For
        // example, cached [1, 2] and new [2'] join to [2', 1, 2], and dedupe gives [2', 1].
        val attendeesListJoined = attendeesListB + attendeesListA

        val encounteredAttendeeIds: MutableSet<Any> = HashSet()
        val filterDuplicates: MutableList<Attendee> = mutableListOf()
        for (attendee in attendeesListJoined) {
            if (encounteredAttendeeIds.add(attendee.attendeeId)) {
                filterDuplicates.add(attendee)
            }
        }

        val filterIsCheckedIn: MutableList<Attendee> = mutableListOf()
        // Only checked-in attendees remain, so an attendee whose new record is not checked in is
        // dropped even if the cached one was.
        filterDuplicates.forEach { if (it.isCheckedIn) filterIsCheckedIn.add(it) }
        return filterIsCheckedIn
    }

    private fun loadAttendeesFromCache(): List<Attendee> {
        // Checks count first, so an empty cache gives a fresh empty list rather than reading the
        // cache's list.
        return if (attendeeCache.count() > 0) {
            attendeeCache.attendees
        } else {
            listOf()
        }
    }

    private fun loadConnectionsFromCache(): List<Connection> {
        return if (connectionCache.count() > 0) {
            connectionCache.connections
        } else {
            listOf()
        }
    }

    /**
     * Returns a mutable list because getInvitations may remove items from it for the guide filter.
     */
    private fun loadInvitationsFromCache(): MutableList<Invitation> {
        return if (invitationCache.count() > 0) {
            invitationCache.invitations
        } else {
            mutableListOf()
        }
    }

    private fun loadSuggestedConnectionsFromCache(): List<SuggestedConnection> {
        return if (suggestedConnectionCache.count() > 0) {
            // Also covers a null list from a non-empty cache.
            suggestedConnectionCache.suggestedConnections ?: listOf()
        } else {
            listOf()
        }
    }

    /**
     * A zero timestamp means never checked, so the cache is not treated as fresh. A check 45000 ms
     * ago is fresh; one 60000 ms ago is not.
     */
    private fun shouldLoadFromCache(timeStamp: Long): Boolean {
        return when {
            timeStamp == 0L -> false
            else -> (System.currentTimeMillis() - timeStamp) < DATA_UPDATE_INTERVAL_MS
        }
    }

    private fun shouldRequestNewData(dataMissing: Boolean): Boolean {
        // Forcing or missing data alone is not enough; NetworkUtil must also report a network.
        return (force || dataMissing) && NetworkUtil.isNetworkAvailable(this.context)
    }

    private fun shouldRequestNewDataIfLoggedIn(dataMissing: Boolean): Boolean {
        return !jwt.isNullOrEmpty() && shouldRequestNewData(dataMissing)
    }

    override fun doInBackground(vararg params: Void?): NetworkingDataFetchResult {
        // Names the worker thread after this task.
        Thread.currentThread().name = name

        // Connections and invitations stamp their users before getAttendees and
        // assignConnectionStatus run, and the status copy happens only after all four lists are
        // filled.
        getConnections()
        getInvitations()
        getSuggestedConnections()
        getAttendees()

        UserUtil.sortUserList(attendeeList)
        return constructResultObject(attendeeList, connectionList, invitationList, suggestedConnectionList)
    }

    /**
     * AsyncTask calls this on the main thread, so the listener gets the result there.
     */
    override fun onPostExecute(networkingDataFetchResult: NetworkingDataFetchResult) {
        super.onPostExecute(networkingDataFetchResult)
        listener.onAllNetworkingDataFetched(networkingDataFetchResult)
    }

    /**
     * An inner class, so each result holds a reference to the task that built it; every list
     * defaults to empty.
     */
    inner class NetworkingDataFetchResult {
        var attendees = listOf<Attendee>()
        var connections = listOf<Connection>()
        var invitations = listOf<Invitation>()
        var suggestedConnections = listOf<SuggestedConnection>()
    }
}
