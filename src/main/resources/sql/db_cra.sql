-- The admin's databases on MariaDB: the tables and stored procedures that the agent, skill and CSQ
-- configuration (com.cisco.wf.admin.iaq.DBIAQConfiguration and its homes in com.cisco.wf.admin.icd)
-- and the historical database connection (com.cisco.wf.admin.hr.DBConnection) use, in db_cra and
-- db_cra_ccdr. Run as the server's administrator: mariadb < db_cra.sql (it can run again).
-- Rows are kept per profile; a delete marks a row inactive (active = 0). An ID passed in below 0
-- asks for a new one.
CREATE DATABASE IF NOT EXISTS db_cra;
USE db_cra;

CREATE TABLE IF NOT EXISTS Profile (profileID INT PRIMARY KEY, profileName VARCHAR(50) UNIQUE);
CREATE TABLE IF NOT EXISTS Skill (skillID INT, profileID INT, skillName VARCHAR(50), active TINYINT,
    PRIMARY KEY (profileID, skillID));
CREATE TABLE IF NOT EXISTS ResourceGroup (resourceGroupID INT, profileID INT, resourceGroupName VARCHAR(50),
    active TINYINT, PRIMARY KEY (profileID, resourceGroupID));
CREATE TABLE IF NOT EXISTS Resource (resourceID INT, profileID INT, resourceLoginID VARCHAR(50),
    resourceName VARCHAR(50), resourceGroupID INT, resourceType TINYINT, autoAvail BOOLEAN,
    extension VARCHAR(20), orderInRG INT, resourceSkillMapID INT, active TINYINT,
    PRIMARY KEY (profileID, resourceID));
CREATE TABLE IF NOT EXISTS ResourceSkillMapping (resourceSkillMapID INT, profileID INT, skillID INT,
    competenceLevel INT, active TINYINT);
CREATE TABLE IF NOT EXISTS SkillGroup (skillGroupID INT, profileID INT, skillID INT, competenceLevel INT,
    active TINYINT);
-- one record per save of a CSQ; the saved one is the active record of its contactServiceQueueID
CREATE TABLE IF NOT EXISTS ContactServiceQueue (recordID INT, profileID INT, contactServiceQueueID INT,
    CSQName VARCHAR(50), resourcePoolType INT, resourceGroupID INT, selectionCriteria VARCHAR(30),
    skillGroupID INT, serviceLevel INT, serviceLevelPercentage TINYINT, autoWork BOOLEAN,
    queueAlgorithm VARCHAR(30), active TINYINT, PRIMARY KEY (profileID, recordID));
-- the remote (backup) database: its address when there is one, the tables it has to catch up on,
-- and what a server answers when asked (1: a remote database server)
CREATE TABLE IF NOT EXISTS RemoteDBAddress (RemoteDBIP VARCHAR(40), Active TINYINT);
CREATE TABLE IF NOT EXISTS DataSynchFlag (TableName VARCHAR(30) PRIMARY KEY, NeedDataSynch TINYINT);
INSERT IGNORE INTO DataSynchFlag VALUES ('ContactServiceQueue', 0), ('Resource', 0), ('ResourceGroup', 0),
    ('ResourceSkillMapping', 0), ('Skill', 0), ('SkillGroup', 0);
CREATE TABLE IF NOT EXISTS dbinfo (servertype INT);
INSERT INTO dbinfo SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT * FROM dbinfo);
-- historical records, as the engine writes them (com.cisco.persistence.entities)
CREATE TABLE IF NOT EXISTS AgentStateDetail (agentID INT, eventDateTime DATETIME(3), eventType TINYINT,
    reasonCode SMALLINT, gmtOffset SMALLINT, profileID INT, PRIMARY KEY (agentID, eventDateTime, eventType));
CREATE TABLE IF NOT EXISTS ContactCallDetail (sessionID BIGINT, sessionSeqNum SMALLINT, nodeID SMALLINT,
    profileID INT, applicationID INT, applicationName VARCHAR(50), startDateTime DATETIME(3),
    endDateTime DATETIME(3), PRIMARY KEY (sessionID, sessionSeqNum, nodeID));
CREATE TABLE IF NOT EXISTS ProductInfo (productName VARCHAR(50), productVersion VARCHAR(20));

DELIMITER //
-- the ID of the profile of that name, a new one the first time
CREATE OR REPLACE PROCEDURE getProfileID(IN inProfileName VARCHAR(50), OUT outProfileID INT)
BEGIN
    SET outProfileID = (SELECT profileID FROM Profile WHERE profileName = inProfileName);
    IF outProfileID IS NULL THEN
        SET outProfileID = (SELECT COALESCE(MAX(profileID), 0) + 1 FROM Profile);
        INSERT INTO Profile VALUES (outProfileID, inProfileName);
    END IF;
END//

CREATE OR REPLACE PROCEDURE createNewSkill(IN inProfileID INT, IN inSkillName VARCHAR(50), IN inSkillID INT,
    OUT outSkillID INT)
BEGIN
    SET outSkillID = IF(inSkillID >= 0, inSkillID,
        (SELECT COALESCE(MAX(skillID), 0) + 1 FROM Skill WHERE profileID = inProfileID));
    INSERT INTO Skill VALUES (outSkillID, inProfileID, inSkillName, 1);
END//

CREATE OR REPLACE PROCEDURE modifySkill(IN inSkillID INT, IN inProfileID INT, IN inSkillName VARCHAR(50))
    UPDATE Skill SET skillName = inSkillName WHERE profileID = inProfileID AND skillID = inSkillID AND active = 1//

-- the skill leaves the CSQs and the agents that have it
CREATE OR REPLACE PROCEDURE deleteSkill(IN inSkillID INT, IN inProfileID INT)
BEGIN
    UPDATE Skill SET active = 0 WHERE profileID = inProfileID AND skillID = inSkillID;
    UPDATE SkillGroup SET active = 0 WHERE profileID = inProfileID AND skillID = inSkillID;
    UPDATE ResourceSkillMapping SET active = 0 WHERE profileID = inProfileID AND skillID = inSkillID;
END//

CREATE OR REPLACE PROCEDURE createNewRG(IN inProfileID INT, IN inName VARCHAR(50), IN inResourceGroupID INT,
    OUT outResourceGroupID INT)
BEGIN
    SET outResourceGroupID = IF(inResourceGroupID >= 0, inResourceGroupID,
        (SELECT COALESCE(MAX(resourceGroupID), 0) + 1 FROM ResourceGroup WHERE profileID = inProfileID));
    INSERT INTO ResourceGroup VALUES (outResourceGroupID, inProfileID, inName, 1);
END//

CREATE OR REPLACE PROCEDURE modifyRG(IN inResourceGroupID INT, IN inProfileID INT, IN inName VARCHAR(50))
    UPDATE ResourceGroup SET resourceGroupName = inName
        WHERE profileID = inProfileID AND resourceGroupID = inResourceGroupID AND active = 1//

CREATE OR REPLACE PROCEDURE deleteRG(IN inResourceGroupID INT, IN inProfileID INT)
    UPDATE ResourceGroup SET active = 0 WHERE profileID = inProfileID AND resourceGroupID = inResourceGroupID//

-- writes the agent (the ID of its login unless one is given), not yet active; its skill map has its
-- ID and is emptied for the skills written next (createNewRSM)
CREATE OR REPLACE PROCEDURE saveResource(IN inProfileID INT, IN inLoginID VARCHAR(50), IN inName VARCHAR(50),
    IN inResourceGroupID INT, IN inResourceType TINYINT, IN inAutoAvail BOOLEAN, IN inExtension VARCHAR(20),
    IN inOrderInRG INT, OUT outRSMapID INT, IN inResourceID INT, OUT outResourceID INT, IN inRSMapID INT)
BEGIN
    SET outResourceID = IF(inResourceID >= 0, inResourceID, COALESCE(
        (SELECT MAX(resourceID) FROM Resource WHERE profileID = inProfileID AND resourceLoginID = inLoginID),
        (SELECT COALESCE(MAX(resourceID), 0) + 1 FROM Resource WHERE profileID = inProfileID)));
    SET outRSMapID = IF(inRSMapID >= 0, inRSMapID, outResourceID);
    DELETE FROM ResourceSkillMapping WHERE profileID = inProfileID AND resourceSkillMapID = outRSMapID;
    REPLACE INTO Resource VALUES (outResourceID, inProfileID, inLoginID, inName, inResourceGroupID,
        inResourceType, inAutoAvail, inExtension, inOrderInRG, outRSMapID, 0);
END//

CREATE OR REPLACE PROCEDURE createNewRSM(IN inRSMapID INT, IN inSkillID INT, IN inProfileID INT,
    IN inCompetenceLvl INT)
    INSERT INTO ResourceSkillMapping VALUES (inRSMapID, inProfileID, inSkillID, inCompetenceLvl, 1)//

-- the saved agent becomes the one active agent of its login
CREATE OR REPLACE PROCEDURE activateResource(IN inProfileID INT, IN inResourceID INT, IN inLoginID VARCHAR(50))
    UPDATE Resource SET active = (resourceID = inResourceID)
        WHERE profileID = inProfileID AND (resourceID = inResourceID OR resourceLoginID = inLoginID)//

CREATE OR REPLACE PROCEDURE deleteResource(IN inResourceID INT, IN inProfileID INT)
BEGIN
    UPDATE Resource SET active = 0 WHERE profileID = inProfileID AND resourceID = inResourceID;
    UPDATE ResourceSkillMapping SET active = 0 WHERE profileID = inProfileID AND resourceSkillMapID =
        (SELECT resourceSkillMapID FROM Resource WHERE profileID = inProfileID AND resourceID = inResourceID);
END//

-- the login IDs of the active agents that have the skill at the competence level or above
CREATE OR REPLACE PROCEDURE satisfySkillReq(IN inSkillID INT, IN inCompetenceLvl INT, IN inProfileID INT)
    SELECT r.resourceLoginID FROM Resource r, ResourceSkillMapping m
        WHERE r.profileID = inProfileID AND r.active = 1 AND m.profileID = r.profileID
        AND m.resourceSkillMapID = r.resourceSkillMapID AND m.active = 1 AND m.skillID = inSkillID
        AND m.competenceLevel >= inCompetenceLvl ORDER BY r.resourceLoginID//

-- writes a new record of the CSQ (and of its skill group), not yet active
CREATE OR REPLACE PROCEDURE saveCSQ(IN inProfileID INT, OUT outSkillGroupID INT, IN inName VARCHAR(50),
    IN inResourcePoolType INT, IN inResourceGroupID INT, IN inSelectionCriteria VARCHAR(30),
    IN inServiceLevel INT, IN inServiceLevelPercentage TINYINT, IN inAutoWork BOOLEAN,
    IN inQueueAlgorithm VARCHAR(30), IN inID INT, IN inCsqID INT, IN inRecordID INT, OUT outCsqID INT,
    OUT outRecordID INT, IN inSkillGroupID INT)
BEGIN
    SET outCsqID = IF(inCsqID >= 0, inCsqID,
        (SELECT COALESCE(MAX(contactServiceQueueID), 0) + 1 FROM ContactServiceQueue WHERE profileID = inProfileID));
    SET outRecordID = IF(inRecordID >= 0, inRecordID,
        (SELECT COALESCE(MAX(recordID), 0) + 1 FROM ContactServiceQueue WHERE profileID = inProfileID));
    SET outSkillGroupID = IF(inSkillGroupID >= 0, inSkillGroupID, outRecordID);
    INSERT INTO ContactServiceQueue VALUES (outRecordID, inProfileID, outCsqID, inName, inResourcePoolType,
        inResourceGroupID, inSelectionCriteria, outSkillGroupID, inServiceLevel, inServiceLevelPercentage,
        inAutoWork, inQueueAlgorithm, 0);
END//

CREATE OR REPLACE PROCEDURE createNewSG(IN inSkillGroupID INT, IN inSkillID INT, IN inProfileID INT,
    IN inCompetenceLvl INT)
    INSERT INTO SkillGroup VALUES (inSkillGroupID, inProfileID, inSkillID, inCompetenceLvl, 1)//

-- the saved record becomes the one active record of its CSQ
CREATE OR REPLACE PROCEDURE activateCSQ(IN inProfileID INT, IN inRecordID INT, IN inCsqID INT)
    UPDATE ContactServiceQueue SET active = (recordID = inRecordID)
        WHERE profileID = inProfileID AND contactServiceQueueID = inCsqID//

CREATE OR REPLACE PROCEDURE deleteCSD(IN inCsqID INT, IN inProfileID INT)
BEGIN
    UPDATE SkillGroup SET active = 0 WHERE profileID = inProfileID AND skillGroupID IN
        (SELECT skillGroupID FROM ContactServiceQueue WHERE profileID = inProfileID AND contactServiceQueueID = inCsqID);
    UPDATE ContactServiceQueue SET active = 0 WHERE profileID = inProfileID AND contactServiceQueueID = inCsqID;
END//

-- an agent whose last state between the two times is not logged off (1, as the resource manager
-- counts states) gets a logged-off state at the logoff time
CREATE OR REPLACE PROCEDURE logoff_ASDR_resolve(IN inStartTime DATETIME(3), IN inLogoffTime DATETIME(3))
    INSERT INTO AgentStateDetail (agentID, eventDateTime, eventType, reasonCode, gmtOffset, profileID)
        SELECT a.agentID, inLogoffTime, 1, 0, a.gmtOffset, a.profileID FROM AgentStateDetail a
        WHERE a.eventDateTime = (SELECT MAX(eventDateTime) FROM AgentStateDetail WHERE agentID = a.agentID
            AND eventDateTime BETWEEN inStartTime AND inLogoffTime) AND a.eventType <> 1//

-- the contact call details of the node that started between the two times
CREATE OR REPLACE PROCEDURE sp_ccdr(IN inStartTime DATETIME(3), IN inEndTime DATETIME(3), IN inNodeID INT)
    SELECT * FROM ContactCallDetail WHERE nodeID = inNodeID AND startDateTime >= inStartTime
        AND startDateTime < inEndTime ORDER BY startDateTime//
DELIMITER ;

-- the contact call details kept apart from the other records
CREATE DATABASE IF NOT EXISTS db_cra_ccdr;
CREATE TABLE IF NOT EXISTS db_cra_ccdr.ContactCallDetail LIKE db_cra.ContactCallDetail;
