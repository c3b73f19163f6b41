/*
 * Finds and ends Windows processes by image name by running the tasklist and taskkill commands.
 * getTaskList captures every output line of tasklist. The name-based methods split each line on
 * whitespace, taking the first token as the image name and the second as the PID.
 * killJobAccordingToProgName passes those PIDs to taskkill one at a time. Each call starts a new
 * tasklist run, so results reflect the moment of the call.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class winJobManager {

    
    public static void main(String[] args) throws IOException {
        // Kills every cmd.exe process, then prints the PIDs found for a second program name.
        killJobAccordingToProgName("cmd.exe");
        ArrayList<String> jobpids = getPidsAccordingToProgName("QQ.exe");
        for (String ss : jobpids) {
            System.out.println(ss);
        }
    }
    
    public static boolean hasJobsAccordingToProgName(String programName) throws IOException {
        ArrayList<String> jobList = getTaskList();
        for (String taskInfo : jobList) {
            // The comparison is exact and case-sensitive, and the listing's header lines are
            // checked like any other line.
            String[] aTask = taskInfo.split("\\s+");
            if (aTask[0].equals(programName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param programName cmd.exe 或 powershell.exe 这些wwin的程序名
     * @return 得到的pid
     * @throws IOException 
     */
    public static ArrayList<String> getPidsAccordingToProgName(String programName) throws IOException {
        ArrayList<String> jobList = getTaskList();
        ArrayList<String> jobPid = new ArrayList<>();
        for (String taskInfo : jobList) {
            // Example: the line "cmd.exe   1234 Console   1   4,000 K" splits into cmd.exe, 1234
            // and so on, so 1234 is collected.
            String[] aTask = taskInfo.split("\\s+");
            if (aTask[0].equals(programName)) {
                jobPid.add(aTask[1]);
            }
        }
        return jobPid;
    }

    /**
     * 杀死所有对应的job
     * @param programName cmd.exe 或 powershell.exe 这些wwin的程序名
     * @throws IOException 
     */
    public static void killJobAccordingToProgName(String programName) throws IOException {
        ArrayList<String> jobPids = getPidsAccordingToProgName(programName);
        for (String ss : jobPids) {
            try {
                // /t also ends the child processes of that PID and /f forces termination; waitFor
                // blocks until taskkill exits, and exit code 0 is reported as success.
                Process p = Runtime.getRuntime().exec("taskkill /pid " + ss + " /t /f");
                p.waitFor();
                if (p.exitValue() == 0) {
                    System.out.println("Force killing " + ss + " Finished");
                } else {
                    System.out.println("Failed to Force killing " + ss);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(winJobManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * 获得所有的Task
     * @return List of Task String
     * @throws IOException 
     */
    public static ArrayList<String> getTaskList() throws IOException {
        // Only standard output is read, up to end of stream, and lines are kept in output order.
        Process process = Runtime.getRuntime().exec("taskList");
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        ArrayList<String> taskList = new ArrayList<>();
        String inline = null;
        while ((inline = br.readLine()) != null) {
            taskList.add(inline);
        }
        return taskList;
    }

    /**
     * 显示当前正在运行的task
     */
    public static void showTaskList() {
        // Runs the same command as getTaskList, but prints lines as they arrive and prints any
        // exception rather than throwing it.
        try {
            Process process = Runtime.getRuntime().exec("taskList");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String inline = null;
            while ((inline = br.readLine()) != null) {
                System.out.println(inline);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
}
