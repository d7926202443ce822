/*
 * Builds sample reporting entities for tests. test picks one record type by an index and returns
 * it, filled with fixed values, in a one-element list. main persists one agent state record
 * through JPA inside a single transaction. The two entry points share no state.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.AgentConnectionDetailRecord;
import com.cisco.persistence.entities.AgentStateDetailRecord;
import com.cisco.persistence.entities.ContactCallDetailRecord;
import com.cisco.persistence.entities.ContactQueueDetailRecord;
import com.cisco.persistence.entities.ContactRoutingDetailRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class Test1 {

        /**
         * Indexes 0 to 4 select the agent state, agent connection, contact call, contact queue and
         * contact routing records in that order. Any other index, negative ones included, yields a
         * list whose only element is null, so the list always has size one.
         */
        public List test(int i) {
            // Capacity one fits the single record that every branch adds, which is why each branch
            // can reach it through list.get(0).
            List list = new ArrayList(1);

            if (0 == i) {
            // Timestamp(100) is 100 milliseconds after the epoch, so the record carries a fixed,
            // repeatable time.
            list.add(new AgentStateDetailRecord(115, new Timestamp(100), (short)1, (byte)8, (short)34, 54));
            ((AgentStateDetailRecord)list.get(0)).setGmtOffset((short)100);
            }

            else if (1 == i) {
            // The Date(10, 45, 23) used below is the deprecated constructor, which takes the year
            // minus 1900 and a zero-based month, so a month above 11 rolls over into later years.
            list.add(new AgentConnectionDetailRecord(105L, (short)1, (short)1, (int)120, (int)34, 54, "dsff"));
            ((AgentConnectionDetailRecord)list.get(0)).setRingTime((short)100);
            ((AgentConnectionDetailRecord)list.get(0)).setTalkTime((short)100);
            ((AgentConnectionDetailRecord)list.get(0)).setHoldTime((short)100);
            ((AgentConnectionDetailRecord)list.get(0)).setWorkTime((short)100);
            ((AgentConnectionDetailRecord)list.get(0)).setCallWrapupData("fddgf");
            ((AgentConnectionDetailRecord)list.get(0)).setCallResult((short)100);
            ((AgentConnectionDetailRecord)list.get(0)).setDialingListID(125);
            ((AgentConnectionDetailRecord)list.get(0)).setEndDateTime(new Timestamp(100));
            ((AgentConnectionDetailRecord)list.get(0)).getAgentConnectionDetailPK().setQIndex((short)102);
            ((AgentConnectionDetailRecord)list.get(0)).getAgentConnectionDetailPK().setStartDateTime(new Date(10, 45, 23));
            }

            else if (2 == i) {
            list.add(new ContactCallDetailRecord(123L, (short)10, (short)23, (int)23, 43, "fds"));
            ((ContactCallDetailRecord)list.get(0)).setStartDateTime(new Timestamp(100));
            ((ContactCallDetailRecord)list.get(0)).setEndDateTime(new Timestamp(100));
            }

            else if (3 == i) {
            list.add(new ContactQueueDetailRecord(234L, (short)12, (short)34, (int)45, 43, "dfs", 345, (byte)5, (byte)3, (short)45, "dfd", 34L, true));
            }

            else if (4 == i) {
            list.add(new ContactRoutingDetailRecord(123L, (short)32, (short)34, (int)56, 43, "dsf"));
            ((ContactRoutingDetailRecord)list.get(0)).setStartDateTime(new Timestamp(100));
            }

            else {
            list.add(null);
            }

            return list;
        }

    public static void main(String[] args) {

        try {
            // The persistence unit name selects the database configuration; the transaction begun
            // below stays open through persist, flush and commit.
            EntityManagerFactory idsEmf = Persistence.createEntityManagerFactory("crsIDSmigrationPU");
            EntityManager idsEM = idsEmf.createEntityManager();

            idsEM.getTransaction().begin();

            AgentStateDetailRecord test = new AgentStateDetailRecord(115,  new Timestamp(100), (short)1, (byte)8, (short)34, 54);

            test.setGmtOffset((short)100);
            idsEM.persist(test);
            //Forcing the changes to be persisted in the db
            idsEM.flush();
            //Finalizing the previous persistence operations
            idsEM.getTransaction().commit();

            idsEM.close();
            } catch (Exception e) {
                // Any failure, including one from persist or commit, is only printed, and main
                // then returns normally.
                e.printStackTrace();
            }

    }
}
