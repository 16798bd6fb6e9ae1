/*
 * Feeds sample site replies to the result DTOs and checks the fields each one reads. XML replies
 * go through formatFromXml, some with whitespace between elements and some without, and JSON
 * replies through json2Object; both return the DTO itself, so calls chain. Malformed input of
 * either kind yields result 10002.
 */
package com.tb.webservice.struct.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.edu.EduGetClassInfoReturnDTO;
import com.tb.webservice.struct.conf.edu.EduLoginReturnDTO;
import com.tb.webservice.struct.conf.edu.EduSiteControlReturnDTO;
import com.tb.webservice.struct.im.LoginReturnDTO;
import com.tb.webservice.struct.im.RegisterReturnDTO;
import com.tb.webservice.struct.im.SiteControlReturnDTO;

import org.junit.Test;

/** The site's replies as each result DTO reads them. */
public class WebServiceDtoTest {

	@Test
	public void siteConfReadsTheBufferAfterTheBaseEndElement() {
		// Two meeting elements become two list entries found by id; whitespace between elements
		// must not leak into values.
		SiteConfReturnDTO dto = new SiteConfReturnDTO().formatFromXml("<ret>\n <result>0</result> <isUser>1</isUser>"
				+ " <userDisplayName>Ann</userDisplayName>\n"
				+ " <meeting><meetingId>101</meetingId><meetingTopic>It\\'s on</meetingTopic><mserverIp>ms.example</mserverIp></meeting>\n"
				+ " <meeting><meetingId>102</meetingId><meetingPwd>pw</meetingPwd></meeting>\n</ret>");
		assertEquals(0, dto.getResult());
		assertEquals(1, dto.getIsSiteUser());
		assertEquals("Ann", dto.getUserDisplayerName());
		assertEquals(2, dto.getConfernceList().size());
		// The reply holds the topic as It\'s on; the backslash before the apostrophe must be
		// dropped.
		assertEquals("It's on", dto.FindByMeetingId("101").meetingTopic);
		assertEquals("ms.example", dto.FindByMeetingId("101").serverIp);
		assertEquals("pw", dto.FindByMeetingId("102").meetingPwd);

		// A failure reply is read for its code and error text.
		dto = new SiteConfReturnDTO().formatFromXml("<ret><result>3</result><error>no site</error></ret>");
		assertEquals(3, dto.getResult());
		assertEquals("no site", dto.getError());
	}

	@Test
	public void loginStyleRepliesKeepLeafValuesWhenTheParentCloses() {
		// UserType is read as the role and UserId as an integer uid.
		LoginReturnDTO login = new LoginReturnDTO().formatFromXml("<ret>\n <result>0</result>\n <UserName>ann</UserName>\n"
				+ " <UserType>2</UserType>\n <UserId>42</UserId>\n <UserDisplayName>Ann</UserDisplayName>\n"
				+ " <UserHostPwd>pw</UserHostPwd>\n</ret>\n");
		assertEquals(0, login.getResult());
		assertEquals("ann", login.getUserName());
		assertEquals(2, login.getRole());
		assertEquals(42, login.getUid());
		assertEquals("Ann", login.getUserDisplayName());
		assertEquals("pw", login.getUserHostPwd());

		// A non-zero result with an error still fills the other fields, here the string user id.
		RegisterReturnDTO register = new RegisterReturnDTO().formatFromXml("<ret>\n <result>5</result>\n <error>taken</error>\n <userId>u7</userId>\n</ret>");
		assertEquals(5, register.getResult());
		assertEquals("taken", register.getError());
		assertEquals("u7", register.getUserId());
		// isAnonymity 1 reads as true.
		assertTrue(new SiteControlReturnDTO().formatFromXml("<ret>\n <isAnonymity>1</isAnonymity>\n</ret>").isAnonymity());

		// The class info DTO also reads a single meeting from XML; its JSON form is tested below.
		EduGetClassInfoReturnDTO edu = new EduGetClassInfoReturnDTO().formatFromXml("<ret>\n <result>0</result>\n"
				+ " <meetingId>201</meetingId>\n <hostDisplayName>Teacher</hostDisplayName>\n</ret>");
		assertEquals("201", edu.getMeetingId());
		assertEquals("Teacher", edu.getHostDisplayName());
	}

	@Test
	public void createAndJoinRepliesAreReadWithoutTheBaseEndElement() {
		// No whitespace between elements here; msIp and msPort map to serverIp and serverPort,
		// read as public fields.
		CreateConfReturnDTO create = new CreateConfReturnDTO().formatFromXml("<ret><result>0</result><error></error>"
				+ "<msIp>ms.example</msIp><meetingId>301</meetingId><msPort>1089</msPort><siteId>9</siteId><siteName>site.example</siteName></ret>");
		assertEquals(0, create.getResult());
		assertEquals("301", create.meetingId);
		assertEquals("ms.example", create.serverIp);
		assertEquals("1089", create.serverPort);
		assertEquals("site.example", create.siteName);

		// meetingConfig holds JSON with a bare ampersand, which getCmdLineJson must return exactly
		// as sent.
		JoinConfReturnDTO join = new JoinConfReturnDTO().formatFromXml("<ret><result>0</result><meetingId>301</meetingId>"
				+ "<meetingKey>k</meetingKey><meetingConfig>{\"a\":1,\"b\":\"x&y\"}</meetingConfig><userName>ann</userName>"
				+ "<userDisplayName>Ann</userDisplayName></ret>");
		assertEquals(0, join.getResult());
		assertEquals("301", join.getMeetingId());
		assertEquals("k", join.getMeetingKey());
		assertEquals("{\"a\":1,\"b\":\"x&y\"}", join.getCmdLineJson());
		assertEquals("ann", join.userName);
		assertEquals("Ann", join.userDisplayName);

		// A result of 7 with an error still fills the room fields, and isUserHost 1 becomes true.
		JoinVirtualRoomInfoReturnDTO vr = new JoinVirtualRoomInfoReturnDTO().formatFromXml("<ret><result>7</result><error>closed</error>"
				+ "<meetingId>401</meetingId><meetingPwd>pw</meetingPwd><isUserHost>1</isUserHost><userName>ann</userName></ret>");
		assertEquals(7, vr.getResult());
		assertEquals("closed", vr.getError());
		assertEquals("pw", vr.meetingPwd);
		assertEquals("ann", vr.userName);
		assertTrue(vr.isUserHost);
	}

	@Test
	public void virtualRoomListIsReadFromCharacters() {
		// The first room's name is escaped as &amp; and must decode to a plain ampersand; each
		// room element becomes one list entry.
		GetVirtulRoomListReturnDTO dto = new GetVirtulRoomListReturnDTO().formatFromXml("<ret><result>0</result>"
				+ "<room><roomId>1</roomId><roomName>A &amp; B</roomName></room>"
				+ "<room><roomId>2</roomId><hostName>Ann</hostName><meetingAttendeesNum>3</meetingAttendeesNum></room></ret>");
		assertEquals(0, dto.getResult());
		assertEquals(2, dto.getVirtualRoomList().size());
		assertEquals("A & B", dto.getVirtualRoomList().get(0).roomName);
		assertEquals("2", dto.getVirtualRoomList().get(1).roomId);
		assertEquals("Ann", dto.getVirtualRoomList().get(1).hostName);
		assertEquals("3", dto.getVirtualRoomList().get(1).meetingAttendeesNum);
	}

	@Test
	public void aReplyThatIsNotXmlGives10002() {
		String bad = "<html>busy";
		// An HTML fragment or null is handed to each XML-reading DTO.
		BaseResultDTO[] dtos = {
				new SiteConfReturnDTO().formatFromXml(bad), new GetVirtulRoomListReturnDTO().formatFromXml(null),
				new LoginReturnDTO().formatFromXml(bad), new RegisterReturnDTO().formatFromXml(bad),
				new SiteControlReturnDTO().formatFromXml(null), new EduGetClassInfoReturnDTO().formatFromXml(bad),
				new CreateConfReturnDTO().formatFromXml(bad), new JoinConfReturnDTO().formatFromXml(bad),
				new JoinVirtualRoomInfoReturnDTO().formatFromXml(bad) };
		for (BaseResultDTO dto : dtos) {
			// The class name is the failure message, so a failing DTO is named in the report.
			assertEquals(dto.getClass().getSimpleName(), 10002, dto.getResult());
			// Besides the code, the error text must begin with the fixed parse-failure prefix.
			assertTrue(dto.getError().startsWith("parse xml fail,xml = "));
		}
	}

	@Test
	public void returnCodeRepliesAreReadFromJson() {
		// returnCode and returnMessage map to result and error.
		BitStreamObtainReturnDTO obtain = new BitStreamObtainReturnDTO().json2Object("{\"returnCode\":4001,\"returnMessage\":\"no stream\"}");
		assertEquals(4001, obtain.getResult());
		assertEquals("no stream", obtain.getError());
		// Values given to the constructor are replaced by the parsed reply's code.
		assertEquals(0, new BitStreamRecordReturnDTO(4001, "old").json2Object("{\"returnCode\":0}").getResult());
		// Non-JSON text gives the same 10002 as unreadable XML.
		assertEquals(10002, new LogRecordReturnDTO().json2Object("busy").getResult());
	}

	@Test
	public void classroomRepliesAreReadFromJson() {
		EduLoginReturnDTO login = new EduLoginReturnDTO().json2Object("{\"result\":0,\"error\":\"\",\"meetingWebServerIp\":\"web.example\","
				+ "\"userId\":\"u1\",\"userDisplayName\":\"Ann\",\"userType\":\"2\"}");
		assertEquals(0, login.getResult());
		assertEquals("web.example", login.getMeetingWebServerIp());
		assertEquals("u1", login.getUserId());
		assertEquals("2", login.getUserType());
		// A failure reply leaves the fields it does not send null.
		login = new EduLoginReturnDTO().json2Object("{\"result\":8,\"error\":\"bad password\"}");
		assertEquals(8, login.getResult());
		assertNull(login.getUserId());

		assertEquals(0, new EduSiteControlReturnDTO().json2Object("{\"result\":0,\"error\":\"\"}").getResult());

		// Two meetingList entries become two class infos.
		EduGetClassInfoReturnDTO classes = new EduGetClassInfoReturnDTO().json2Object("{\"result\":0,\"error\":\"\",\"meetingList\":["
				+ "{\"meetingId\":\"1\",\"meetingTopic\":\"Maths\",\"meetingState\":\"1\",\"meetingDuration\":\"60\",\"meetingPwd\":\"p\","
				+ "\"meetingStartTime\":\"9:00\",\"hostDisplayName\":\"T1\"},"
				+ "{\"meetingId\":\"2\",\"meetingTopic\":\"Art\",\"meetingState\":\"0\",\"meetingDuration\":\"30\",\"meetingPwd\":\"q\","
				+ "\"meetingStartTime\":\"10:00\",\"hostDisplayName\":\"T2\"}]}");
		assertEquals(0, classes.getResult());
		assertEquals(2, classes.getClassInfoList().size());
		assertEquals("Maths", classes.getClassInfoList().get(0).meetingTopic);
		// The host name returned is the last entry's, and getConfListXml must be non-empty after a
		// JSON parse.
		assertEquals("T2", classes.getHostDisplayName());
		assertFalse(classes.getConfListXml().isEmpty());
	}
}
