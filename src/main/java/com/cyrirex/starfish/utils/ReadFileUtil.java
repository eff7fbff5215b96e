/*
 * Reads a classpath resource as UTF-8 and returns its lines in file order, turning any IOException
 * into an unchecked exception.
 */
package com.cyrirex.starfish.utils;

import com.cyrirex.starfish.ResourceStreamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadFileUtil
{
    /**
     * 按行读取 classpath 中的 UTF-8 资源文件
     */
    public static List<String> readLineFromResourceFile(String name)
    {
        List<String> lineList = new ArrayList<String>();
        // try-with-resources closes the reader on both normal and failing paths.
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(ResourceStreamUtil.getResourceAsStream(name), "UTF-8")))
        {
            String line = null;
            while ((line = bufferedReader.readLine()) != null)
            {
                // Lines are stored as read, with blank lines kept and nothing trimmed.
                lineList.add(line);
            }
        }
        catch (IOException e)
        {
            // The resource name goes into the message so a failing load can be traced.
            throw new RuntimeException("can't read resource " + name, e);
        }
        return lineList;
    }
}
