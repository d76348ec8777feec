/*
 * Builds fixture objects for tests: users, attendees, connections, invitations, posts with
 * comments, feed events, likes, push notifications, locations and random PNG images. Factories
 * compose one another: users get an account from createUserAccount, posts take an author from
 * createAuthor and comments from createComment, and feed events copy profile fields from
 * createUser. Shared mutable counters give posts and likes increasing ids and scores, so results
 * depend on the order of calls within one process. Most other values come from randomInt,
 * randomString or Math.random, so apart from fixed literals the objects differ from run to run.
 */
package com.sydato.android.util

import android.graphics.Bitmap
import android.graphics.Color

import com.google.gson.JsonObject
import com.sydato.android.model.Location
import com.sydato.android.rest.util.RestUtil
import com.sydato.android.util.push.model.Notification
import com.sydato.android.util.push.model.NotificationData
import com.sydato.android.util.push.model.NotificationMetadata
import com.sydato.android.util.push.model.PushNotification
import com.sydato.android.util.push.model.PushNotificationLegacy
import com.sydato.models.AppProfile
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.ConnectionGuide
import com.sydato.models.Invitation
import com.sydato.models.Like
import com.sydato.models.NaturalKey
import com.sydato.models.User
import com.sydato.models.UserAccount
import com.sydato.models.feed.ActivityFeedEvent
import com.sydato.models.feed.card.Comment
import com.sydato.models.feed.card.Post

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

object TestHelpers {
    /**
     * Shared timestamp for posts and comments; because it is a var, a change made by one test
     * affects every later post and comment.
     */
    var sDateStringTest = "2016-02-05T01:45:19.577912Z"
    /**
     * Next post id, starting at 1 and never reset here, so ids keep rising across tests.
     */
    var sNextPostId: Int = 1
    /**
     * Next like id; createLike takes two values per call, so the first like gets id 1 and objectId
     * 2, and the second gets 3 and 4.
     */
    var sNextLikeId: Int = 1
    /**
     * Score for the next post, raised by 1.0 after each createPost.
     */
    var sNextScore = 1.0f
    // Returns a value in [lower, upper)
    @JvmOverloads
    fun randomInt(upper: Int = Int.MAX_VALUE, lower: Int = 0): Int {
        // Math.random() is in [0, 1), so scaling by the range and truncating gives lower up to
        // upper - 1; randomInt(1920, 640) yields 640..1919 and randomInt(2) yields 0 or 1.
        return (Math.random() * (upper - lower) + lower).toInt()
    }
    fun sleep(millis: Long) {
        try {
            // An interruption is caught and printed, so callers need no throws clause.
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
    @JvmStatic
    fun createUserWithFirstNameOnly(): User {
        // Same as createUser but with id 2 and no lastName, which keeps the User default.
        val u = User()
        u.id = 2
        u.avatar = "avatar"
        u.gender = "zebra"
        u.firstName = "firstName"
        u.headline = "headline"
        u.cover = "cover"
        u.email = "userfname@example.com"
        u.legacyUserId = "legacyId"
        u.appProfile = AppProfile("company", "position", "contactEmail", "website")
        u.phoneNumber = "1234567890"
        val accounts = ArrayList<UserAccount>()
        accounts.add(createUserAccount())
        u.userAccountList = accounts
        // The random updated value makes two users from the same factory differ in this field.
        u.updated = randomInt(Integer.MAX_VALUE).toLong()
        return u
    }
    @JvmStatic
    fun createUserWithLastNameOnly(): User {
        // Id 3 with firstName left at its default.
        val u = User()
        u.id = 3
        u.avatar = "avatar"
        u.gender = "zebra"
        u.lastName = "lastName"
        u.headline = "headline"
        u.cover = "cover"
        u.email = "userlname@example.com"
        u.legacyUserId = "legacyId"
        u.appProfile = AppProfile("company", "position", "contactEmail", "website")
        u.phoneNumber = "1234567890"
        val accounts = ArrayList<UserAccount>()
        accounts.add(createUserAccount())
        u.userAccountList = accounts
        u.updated = randomInt(Integer.MAX_VALUE).toLong()
        return u
    }
    @JvmStatic
    fun createUser(): User {
        // Id 1 with both names set; createActivityFeedEvent relies on this user's names, email,
        // avatar and profile.
        val u = User()
        u.id = 1
        u.avatar = "avatar"
        u.gender = "zebra"
        u.firstName = "first"
        u.lastName = "last"
        u.headline = "headline"
        u.cover = "cover"
        u.email = "email@example.com"
        u.legacyUserId = "legacyId"
        u.appProfile = AppProfile("company", "position", "contactEmail", "website")
        u.phoneNumber = "1234567890"
        val accounts = ArrayList<UserAccount>()
        accounts.add(createUserAccount())
        u.userAccountList = accounts
        u.updated = randomInt(Integer.MAX_VALUE).toLong()
        return u
    }
    fun createUserAccount(): UserAccount {
        val a = UserAccount()
        // Random id in [0, Int.MAX_VALUE); the other account fields are fixed.
        a.id = randomInt(Integer.MAX_VALUE).toLong()
        a.uuid = "uuid"
        a.email = "email@example.com"
        a.name = "provider"
        a.screenName = "screenname"
        a.profilePicture = "pic"
        a.profileLink = "link"
        a.url = "url"
        return a
    }
    @JvmStatic
    fun createAuthor(): Attendee {
        val author = Attendee()
        // Every author has id 1, so all posts and comments built here share one author id.
        author.id = 1
        author.avatar = "avatar"
        author.firstName = "first"
        author.lastName = "last"

        author.appProfile = AppProfile("company", "position", "contactEmail", "website")
        author.legacyUserId = "idLegacy"
        return author
    }
    fun createAttendeeConnection(): Attendee {
        // Same fields as createAuthor except id, which stays at the Attendee default.
        val author = Attendee()

        author.avatar = "avatar"
        author.firstName = "first"
        author.lastName = "last"

        author.appProfile = AppProfile("company", "position", "contactEmail", "website")
        author.legacyUserId = "idLegacy"
        return author
    }
    fun createConnectionGuide(): ConnectionGuide {
        val connectionGuide = ConnectionGuide()
        connectionGuide.id = "1"
        connectionGuide.name = "connection guide"
        return connectionGuide
    }
    @JvmStatic
    fun createConnection(): Connection {
        val connection = Connection()
        connection.id = 1
        // The two users are separate instances with identical field values.
        connection.user1 = createAttendeeConnection()
        connection.user2 = createAttendeeConnection()
        connection.connectionGuide = createConnectionGuide()
        return connection
    }
    @JvmStatic
    fun createInvitation(): Invitation {
        val invitation = Invitation()
        invitation.id = 1
        invitation.inviter = createAttendeeConnection()
        invitation.invitee = createAttendeeConnection()
        invitation.connectionGuide = createConnectionGuide()
        return invitation
    }
    @JvmStatic
    fun createAttendee(id: Int): Attendee {
        val attendee = Attendee()
        // The one id argument feeds attendeeId, legacyUserId, id, connectionId, invitationId,
        // updated and the account id.
        attendee.attendeeId = id
        attendee.legacyUserId = id.toString()
        attendee.firstName = "Avery"
        attendee.lastName = "Stone"
        attendee.gender = "Reptilian"
        attendee.headline = "FREE BOOKS"
        attendee.id = id
        attendee.avatar = "avatar"
        attendee.connectionGuideName = "Oklahoma Android Meetup"
        attendee.checkedIn = false
        attendee.connectionId = id.toLong()
        attendee.connectionStatus = Attendee.ConnectionStatus.ACTIVE
        attendee.cover = "cover"
        // The later assignment wins, so the attendee ends up INBOUND.
        attendee.connectionStatus = Attendee.ConnectionStatus.INBOUND
        attendee.invitationId = id.toLong()
        attendee.phoneNumber = "405CALLME"

        attendee.updated = id.toLong()
        val ap = AppProfile("company", "position", "contactEmail", "website")
        val ua = UserAccount()
        ua.email = "email@email.com"
        ua.id = id.toLong()
        ua.url = "https://internet.com"
        ua.profilePicture = "picture_of_pizza"
        ua.profileLink = "https://myspace.com"
        ua.name = "Averyy Stoone"
        ua.provider = "Facebook"
        ua.screenName = "TestGeek9999"
        ua.uuid = "uuid"
        // One UserAccount instance appears three times, so a change to any entry shows in all
        // three.
        attendee.userAccountList = listOf(ua, ua, ua)
        return attendee
    }
    @JvmStatic
    fun createPost(): Post {
        val post = Post()
        // Post-increment: the post takes the current id and the counter then advances.
        post.id = sNextPostId++
        post.author = createAuthor()
        post.text = "text"
        post.createdAt = sDateStringTest
        post.likeCount = 1
        post.cardType = "comment"
        post.score = sNextScore
        sNextScore++
        val comments = ArrayList<Comment>()
        // imax is 0..4, and 0..imax - 1 is empty when imax is 0, so a post gets between zero and
        // four comments.
        val imax = (Math.random() * 5).toInt()
        for (i in 0..imax - 1) {
            comments.add(createComment())
        }
        post.comments = comments
        return post
    }
    fun createComment(): Comment {
        // One id in 0..99 drives id, text suffix, likeCount, uuid and objectId; two comments can
        // share it.
        val id = (Math.random() * 100).toInt()
        val comment = Comment()
        comment.id = id
        comment.author = createAuthor()
        comment.text = "comment" + id
        comment.createdAt = sDateStringTest
        comment.likeCount = id
        comment.contentType = "comment.comment"
        comment.lastUpdated = sDateStringTest
        comment.uuid = id.toString()
        comment.objectId = id
        return comment
    }
    @JvmStatic
    fun createLocation(): Location {
        val location = Location()
        location.name = randomString(50)
        location.address = randomString(50)
        // Latitude and longitude are arbitrary ints in [0, Int.MAX_VALUE), not bounded
        // coordinates.
        location.latitude = randomInt()
        location.longitude = randomInt()
        location.street = randomString(50)
        location.city = randomString(50)
        location.state = randomString(50)
        location.zipcode = randomString(50)
        location.country = randomString(50)
        return location
    }
    fun randomActivityFeedEventTypeString(): String {
        // Copies the map keys to an array so one can be picked by a random index.
        val types = ActivityFeedEvent.EVENT_TYPE_MAP.keys.toTypedArray<String>()
        return types[randomInt(ActivityFeedEvent.EVENT_TYPE_MAP.size - 1)]
    }
    fun randomContentType(): NaturalKey.ContentType {
        val types = NaturalKey.sContentTypeMap.keys.toTypedArray<NaturalKey.ContentType>()
        return types[randomInt(NaturalKey.sContentTypeMap.size - 1)]
    }
    fun randomContentTypeString(): String? {
        // Translates a random content type through the same map, so the result is nullable.
        return NaturalKey.sContentTypeMap[randomContentType()]
    }
    @JvmStatic
    fun randomString(length: Int): String {
        val r = Random()
        val sb = StringBuilder()
        for (i in 0..length - 1) {
            // nextInt(96) is 0..95, so each char code lies between 32 and 127 inclusive.
            sb.append((32 + r.nextInt(96)).toChar())
        }
        return sb.toString()
    }
    @JvmStatic
    fun createActivityFeedEvent(userId: Int): ActivityFeedEvent {
        val event = ActivityFeedEvent()
        event.userId = userId
        // Event type, content type, ids and text fields are random; only the user fields below are
        // fixed.
        event.event = randomActivityFeedEventTypeString()
        event.documentToken = randomString(50)
        event.contentType = randomContentTypeString()
        event.guideId = randomInt()
        event.guideName = randomString(50)
        event.objectId = randomInt()
        event.time = randomString(50)
        // Staff when randomInt(2) returns 1, so about half of events.
        event.userIsStaff = randomInt(2) == 1

        // A full user is built only to copy its names, email, avatar and profile company and
        // position.
        val user = createUser()
        event.userFirstName = user.firstName
        event.userLastName = user.lastName
        event.userEmail = user.email
        event.userAvatar = user.avatar
        val profile = user.appProfile
        event.userCompany = profile.company
        event.userPosition = profile.position
        return event
    }
    @JvmStatic
    fun createPushNotificationLegacy(): PushNotificationLegacy {
        val notification = PushNotificationLegacy()
        notification.gbUrl = randomString(50)
        notification.message = randomString(50)
        notification.guideId = randomInt()
        notification.typeCode = randomInt()
        // display is an int 0 or 1 here, unlike the boolean in createPushNotification.
        notification.display = randomInt(2)
        val metadata = JsonObject()
        // Metadata holds a single "prop" key with 100 random chars.
        metadata.addProperty("prop", randomString(100))
        notification.metadata = metadata
        return notification
    }
    @JvmStatic
    fun createPushNotification(): PushNotification {
        // The push is built from three parts: a body notification, metadata with a random display
        // flag and target, and data with a URL and guide id.
        val push = PushNotification()
        push.typeCode = randomInt()

        val notification = Notification()
        notification.body = randomString(100)
        push.notification = notification

        val data = NotificationMetadata()
        data.display = randomInt(2) == 1
        data.targetUserId = randomInt()
        data.internalNotificationId = randomString(100)
        push.notificationMetadata = data

        val gson = NotificationData()
        gson.gbUrl = randomString(100)
        gson.guideId = randomInt()

        push.data = gson

        return push
    }
    
    fun createNullUser(): User? {
        // Returns a typed null User for callers that need one.
        return null
    }
    fun createCredentialsObject(email: String, password: String): JsonObject {
        val jsonMap = HashMap<String, String>()
        jsonMap["email"] = email
        jsonMap["password"] = password
        // Puts the two values under "email" and "password" and converts the map through
        // RestUtil.jsonObjectFromMap.
        return RestUtil.jsonObjectFromMap(jsonMap)
    }
    @JvmStatic
    fun createLike(): Like {
        val like = Like()
        like.id = sNextLikeId++
        like.objectId = sNextLikeId++
        like.contentType = randomContentType()
        // edited is 0..99.
        like.edited = (Math.random() * 100).toLong()
        // Math.random() * 100 % 2 lies in [0, 2), which truncates to 0 or 1, so liked is true
        // about half the time.
        like.liked = (Math.random() * 100 % 2).toInt() == 0
        return like
    }
    fun randomColor(): Int {
        // Each channel, alpha included, comes from randomInt(255), which gives 0..254.
        return Color.argb(
                randomInt(255),
                randomInt(255),
                randomInt(255),
                randomInt(255)
        )
    }
    fun generateRandomImage(): File? {
        // Width is 640..1919 and height 480..1079 per randomInt's exclusive upper bound.
        val width = randomInt(1920, 640)
        val height = randomInt(1080, 480)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Every pixel is set one call at a time, up to about two million setPixel calls per image.
        for (x in 0..width - 1) {
            for (y in 0..height - 1) {
                bitmap.setPixel(x, y, randomColor())
            }
        }
        // Stays null if createTempFile throws, so callers must handle a null result.
        var file: File? = null
        try {
            file = File.createTempFile("image", ".png")
            // use closes the stream even when compress throws; PNG is lossless, so the quality
            // argument of 100 has no effect.
            FileOutputStream(file!!).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }
}
