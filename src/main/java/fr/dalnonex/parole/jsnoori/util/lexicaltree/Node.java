/*
 * Builds a prefix tree of phones from a pronunciation listing and looks words up in it. The stream
 * constructor reads each line as a word followed by its phones, walks or extends one child per
 * phone, and stores the word on the node reached by the last phone. find walks the same tree once
 * per "_"-separated group of phones and returns the word at each group's end node.
 */
package fr.dalnonex.parole.jsnoori.util.lexicaltree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Node
{
    public final String phone;
    public String word;
    public List<Node> children = new ArrayList<Node>();
    public Node(final InputStream inputStream) throws IOException
    {
        this.phone = null;
        final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        try
        {
            String line;
            while ((line = br.readLine()) != null)
            {
            	if (line.startsWith("##")) continue;
            	
            	// only deal with lines that start with a letter
            	if (! (line.matches("^[a-zA-Z].*$"))) continue;
            		
                // Splits on whitespace and hyphens. For example, "bonjour b-on-j-ou-r" gives the
                // word bonjour and the phones b, on, j, ou, r, which make the path root, b, on, j,
                // ou, r.
                final String[] splittedLine = line.split("[\\s-]+");
                final String currentWord = splittedLine[0];
                Node currentNode = this;
                
                // A line that holds only a word yields no phones, so this loop does not run and
                // the word is stored nowhere.
                for(int i=1; i < splittedLine.length; i++)
                {
                	// this should not be a bottleneck if we don't have tons of phones
                	// otherwise use MAP
                	
                	Node found = null;
                	for(Node child : currentNode.children)
                	{
                		if(splittedLine[i].equals(child.phone))
                		{
                			found = child;
                		}
                	}
                	
                    if (found != null)
                    {
                        currentNode = found;
                    }
                    else
                    {
                        // A child is created only when no sibling has the same phone, so the
                        // children of a node always hold distinct phones.
                        final Node newNode = new Node(splittedLine[i]);
                        currentNode.children.add(newNode);
                        currentNode = newNode;
                    }
 
                    // if we already get a word here keep the first we found
                    if (i == splittedLine.length - 1 && currentNode.word == null)
                    {
                        currentNode.word = currentWord;
                    }
                }
            }
        }
        finally
        {
            // Closing the reader also closes the given stream, including when reading throws.
            br.close();
        }
    }
 
    public Node(final String phone)
    {
        this.phone = phone;
    }
 
    @Override
    public String toString()
    {
        return phone + " " + word;
    }
    
    /**
     * 
     * @param test phones, with groups separated by "_"
     * @return list of words, one per group of phones
     */
    public List<String> find(final String[] test)
    {
        // Example: ["b","on","_","s","a"] becomes the groups [b, on] and [s, a]. A leading,
        // trailing or doubled "_" produces an empty group.
        final List<List<String>> splittedArray = new ArrayList<List<String>>();
        List<String> currentList = new ArrayList<String>();
        
        splittedArray.add(currentList);
        
        // cut phone array into pieces using "_"
        for(String string : test)
        {
            if("_".equals(string))
            {
                currentList = new ArrayList<String>();
                splittedArray.add(currentList);
            }
            else
            {
                currentList.add(string);
            }
        }
        
        final List<String> result = new ArrayList<String>();
        for(List<String> list : splittedArray)
        {
            Node currentNode = this;
            for(int i=0; i < list.size(); i++)
            {
            	Node found = null;
            	for(Node child : currentNode.children)
            	{
            		if(list.get(i).equals(child.phone))
            		{
            			found = child;
            		}
            	}
            	
            	// A phone with no matching child is skipped and the walk stays on the current
            	// node. The group's result is then the word of the last matched node, or null if
            	// that node holds none. An empty group returns the root's word, which the stream
            	// constructor never sets.
            	if(found != null)
            	{
            		currentNode = found;
            	}
            }
            result.add(currentNode.word);
        }
        
        return result;
    }
}
