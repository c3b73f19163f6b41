/*
 * Prints total and free physical memory through the com.sun OperatingSystemMXBean, then prints the
 * user home directory on stderr.
 */
package brasalor.Trial;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

public class getSystemMemory {

	public static void main(String[] args) {
		OperatingSystemMXBean osmb = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();

		// Two integer divisions by 1024 turn bytes into whole megabytes, dropping any remainder.
		System.out.println("系统物理内存总计："
				+ osmb.getTotalPhysicalMemorySize() / 1024 / 1024 + "MB");
		System.out.println("系统物理可用内存总计："
				+ osmb.getFreePhysicalMemorySize() / 1024 / 1024 + "MB");
	
		System.err.println(System.getProperty("user.home"));
		
	}

}
