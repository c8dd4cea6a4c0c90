#!/bin/sh
# Run by pom.xml (generate-sources): unpacks the AARs that Maven copied to target/dependency,
# generates R with aapt v1 and writes Robolectric's test_config.properties.
set -eu
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt)" >&2; exit 1; }
[ -f $fw ] || { echo "android-res.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }
t=$PWD/target a=$PWD/target/android r=$PWD/target/generated-sources/r c=$PWD/target/classes
cfg=$t/test-classes/com/android/tools
rm -rf $a $r $c/META-INF/services
mkdir -p $a/p $r $c/META-INF/services $cfg $t/tmp
res=
[ -d src/main/res ] && res="-S src/main/res"
for f in $t/dependency/*.aar; do
  n=$(basename $f .aar); d=$a/$n
  unzip -qo $f -d $d
  [ -s $d/R.txt ] && cat $d/R.txt >>$a/p/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] || continue
    rm -rf $a/x && unzip -qo $j -d $a/x
    # keep every kotlin_module (unique names), append service files
    for e in $a/x/META-INF/*.kotlin_module; do if [ -f $e ]; then mv $e $a/x/META-INF/$n-${e##*/}; fi; done
    for e in $a/x/META-INF/services/*; do if [ -f $e ]; then cat $e >>$c/META-INF/services/${e##*/}; rm $e; fi; done
    cp -r $a/x/. $c
  done
  if [ -d $d/res ]; then
    # aapt v1 rejects <id name=..> and format= on android: attrs
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    res="$res -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I $fw $res \
  -J $r --output-text-symbols $a -F $a/resources.ap_
# one R per AAR package, with that AAR's own symbols and the ids aapt gave them
for p in $a/p/*; do
  [ -f $p ] || continue
  k=${p##*/} o=$r/$(echo ${p##*/} | tr . /)
  mkdir -p $o
  awk -v k=$k 'NR==FNR { s[$2" "$3]; next } ($2" "$3) in s {
      if ($2 != c) { printf "%s", (c ? "}\n" : "package " k ";\npublic final class R {\n"); c = $2; print "public static final class " c " {" }
      v = $4; for (i = 5; i <= NF; i++) v = v " " $i
      print "public static " $1 " " $3 " = " v ";" }
    END { if (c) print "}\n}" }' $p $a/R.txt >$o/R.java
done
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $a/resources.ap_ $pkg >$cfg/test_config.properties
